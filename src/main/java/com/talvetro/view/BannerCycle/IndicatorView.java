/*
 * Draws a row of evenly spaced dots plus one highlighted dot whose position follows a pager's
 * horizontal scroll. Sizes and colors come from defaults, resources or XML attributes, and the
 * sizes are then passed once through ScreenUtil scaling. setIndicatorCount must run first, since
 * it fixes the dot count and the view's width and height. move then turns a scroll offset into a
 * dot offset wrapped to that width and redraws. When the highlighted dot passes the right edge, a
 * second copy is drawn on the left so it appears to wrap around.
 */
package com.talvetro.view.BannerCycle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvetro.R;
import com.ww.util.Debug;
import com.ww.util.ScreenUtil;

public class IndicatorView extends View {

	/**
	 * Pixel defaults for dot diameter and gap between dots, used when the XML attribute is absent.
	 */
	private Integer circleWidth = 8;
	private Integer circleMargin = 8;

	private Integer topMargin = 6;
	private Integer bottomMargin = 6;

	private Paint mPaint;

	private int normalCircleColor;
	private int slidingCircleColor;

	private int indicatorCount;

	/**
	 * Left offset of the highlighted dot's slot, kept between 0 and getWidth() by move.
	 */
	private float slidingCircleX;

	public IndicatorView(Context context) {
		this(context, null);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		normalCircleColor = getResources().getColor(R.color.indicator_normal_color);
		slidingCircleColor = getResources().getColor(R.color.titlebar_bg_color1);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.indicator_view);

		// 索引对应 indicator_view 中的属性顺序
		normalCircleColor = typedArray.getColor(R.styleable.indicator_view_e_normal_color, normalCircleColor);
		slidingCircleColor = typedArray.getColor(R.styleable.indicator_view_f_sliding_color, slidingCircleColor);

		circleWidth = typedArray.getDimensionPixelOffset(R.styleable.indicator_view_a_circle_width, circleWidth);
		circleMargin = typedArray.getDimensionPixelOffset(R.styleable.indicator_view_b_circle_margin, circleMargin);

		topMargin = typedArray.getDimensionPixelOffset(R.styleable.indicator_view_c_top_margin, topMargin);
		bottomMargin = typedArray.getDimensionPixelOffset(R.styleable.indicator_view_d_bottom_margin, bottomMargin);

		circleWidth = ScreenUtil.getScalePxValue(circleWidth);
		circleMargin = ScreenUtil.getScalePxValue(circleMargin);

		topMargin = ScreenUtil.getScalePxValue(topMargin);
		bottomMargin = ScreenUtil.getScalePxValue(bottomMargin);

		typedArray.recycle();

	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(normalCircleColor);
		// 每个小圆圈的长度是circleWidth + circleMargin
		for (int i = 0; i < indicatorCount; i++) {
			// With width 8 and margin 8, the centers of three dots fall at 8, 24 and 40; the
			// vertical center is half the height set in setIndicatorCount.
			canvas.drawCircle(circleWidth / 2f + (circleWidth + circleMargin) * i + circleMargin / 2f, (topMargin + bottomMargin + circleWidth) / 2f, circleWidth / 2f, mPaint);
		}

		mPaint.setColor(slidingCircleColor);

		//移动的小圆圈
		float realLeftDistance = slidingCircleX  + circleWidth / 2f + circleMargin / 2f  ;

		Debug.logError("realLeftDistance:" + realLeftDistance + ",slidingCircleX:" + slidingCircleX);
		canvas.drawCircle(realLeftDistance, (topMargin + bottomMargin + circleWidth) / 2f, circleWidth / 2f, mPaint);

		// 超出右边界时，在左侧再画出回绕的部分
		if(slidingCircleX + circleMargin / 2f > getWidth() - circleWidth){
			canvas.drawCircle(slidingCircleX + circleWidth / 2f - getWidth() + circleMargin / 2f, (topMargin + bottomMargin + circleWidth) / 2f, circleWidth / 2f, mPaint);
		}

	}

	public void setIndicatorCount(int count) {
		indicatorCount = count;
		ViewGroup.LayoutParams params = getLayoutParams();
		// Needs existing layout params, as when the view is inflated inside a parent. Each slot is
		// one dot plus one gap, so three dots give a width of 48 with the defaults.
		int height = circleWidth + topMargin + bottomMargin;
		int width = (circleWidth + circleMargin) * count;

		params.height = height;
		params.width = width;
		setLayoutParams(params);
	}


	public void move(int pageScrollerX, int pageWidth) {
		//根据viewPager左移的长度算出移动小圆圈的左移动长度
		slidingCircleX = 1.0f * ((circleWidth + circleMargin) * pageScrollerX) / pageWidth;
		// With three dots, scrolling onto the trailing copy gives 48 % 48 = 0, the first dot. Half
		// a page toward the leading copy gives -8, which the next step turns into 40.
		slidingCircleX = slidingCircleX %getWidth();

		if(slidingCircleX < 0){
			//负值时回绕到指示器宽度范围内
			slidingCircleX=  getWidth() +slidingCircleX  ;
		}
		invalidate();
	}
}
