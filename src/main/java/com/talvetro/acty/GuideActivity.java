/*
 * Full-screen guide screen that pages through ViewPagerAdapter's pages. It also removes the
 * pager's edge glow by reaching its private edge effects through reflection and shrinking them on
 * every scroll callback. When the user drags against the last page and the pager does not move, it
 * opens MainActivity and closes itself. The back key closes the screen with no exit animation.
 */
package com.talvetro.acty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.talvetro.R;
import com.talvetro.acty.main.MainActivity;
import com.talvetro.adapter.ViewPagerAdapter;

import java.lang.reflect.Field;

public class GuideActivity extends BaseActivity {

    private ViewPager mViewPager;

    private PageChangeListenerImpl mPageChangeListenerImpl;
    private Context mContext;
    /**
     * False right after a drag starts, and set back to true by a settle or an idle state, so it
     * stays false only while a drag has not moved the pager.
     */
    private boolean misScrolled = false;

    /**
     * Private left edge effect read from the ViewPager; it stays null if reflection fails.
     */
    private EdgeEffectCompat leftEdge;
    //定义ViewPager对右边缘
    private EdgeEffectCompat rightEdge;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The fullscreen flag is set on the window before the base onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        mViewPager = findView(R.id.guide_viewpager);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        mContext = this;
        // One listener instance both hides the edges and watches the scroll state for the hand-off
        // to MainActivity.
        mPageChangeListenerImpl = new PageChangeListenerImpl();
        mViewPager.setAdapter(new ViewPagerAdapter(this));

        mViewPager.setOnPageChangeListener(mPageChangeListenerImpl);


        // getDeclaredField throws if either private field is absent. The exception is printed and
        // both edges stay null, so onPageScrolled then skips its edge handling.
        try {

            //通过Java反射机制获取ViewPager对应于边界效果的私有对象
            Field leftEdgeField = mViewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeField = mViewPager.getClass().getDeclaredField("mRightEdge");
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffectCompat) leftEdgeField.get(mViewPager);
                rightEdge = (EdgeEffectCompat) rightEdgeField.get(mViewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Child views are removed and the pager reference is dropped when the activity is
        // destroyed.
        mViewPager.removeAllViews();
        mViewPager = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back finishes at once, and overridePendingTransition(0,0) suppresses the close
        // animation.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(0,0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private class PageChangeListenerImpl implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageSelected(int position) {


        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //去掉边缘效果
            if (leftEdge != null && rightEdge != null) {
                leftEdge.finish();
                rightEdge.finish();
                leftEdge.setSize(0, 0);
                rightEdge.setSize(0, 0);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Trace on the last page. If a drag moves the pager, the order is DRAGGING (false),
            // SETTLING (true), IDLE, so nothing is launched. If the drag cannot move it because
            // there is no next page, the order is DRAGGING (false), IDLE, so misScrolled is still
            // false and MainActivity is started.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if(mViewPager.getCurrentItem()== mViewPager.getAdapter().getCount()-1 && !misScrolled){
                        startActivity(new Intent(mContext,MainActivity.class));
                        finish();
                    }
                    misScrolled = true;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    misScrolled = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    misScrolled = true;
                    break;
            }

        }

    }

}
