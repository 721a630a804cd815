// Stand-in for the GradientIconView of the gradient UI library (com.david.gradientuilibrary), which
// no registry serves: a tab icon that fades from its bottom (normal) to its top (selected) picture.
package com.david.gradientuilibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GradientIconView extends FrameLayout {
    private ImageView bottomIcon, topIcon;

    public GradientIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gradient_icon_layout, this);
        bottomIcon = (ImageView) findViewById(R.id.bottom_icon_view);
        topIcon = (ImageView) findViewById(R.id.top_icon_view);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientIconView);
        bottomIcon.setImageDrawable(a.getDrawable(R.styleable.GradientIconView_bottom_icon));
        topIcon.setImageDrawable(a.getDrawable(R.styleable.GradientIconView_top_icon));
        a.recycle();
        // 默认未选中
        setIconAlpha(0);
    }

    /**
     * 0 shows the normal icon, 1 the selected one; values between cross-fade them.
     */
    public void setIconAlpha(float alpha) {
        topIcon.setAlpha(alpha);
        bottomIcon.setAlpha(1 - alpha);
    }
}
