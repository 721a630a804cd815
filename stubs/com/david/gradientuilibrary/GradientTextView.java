// Stand-in for the GradientTextView of the gradient UI library (com.david.gradientuilibrary), which
// no registry serves: a tab label that fades from its bottom (normal) to its top (selected) colour.
package com.david.gradientuilibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GradientTextView extends FrameLayout {
    private TextView bottomText, topText;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gradient_textview_layout, this);
        bottomText = (TextView) findViewById(R.id.bottom_textview);
        topText = (TextView) findViewById(R.id.top_textview);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
        String text = a.getString(R.styleable.GradientTextView_text);
        bottomText.setText(text);
        topText.setText(text);
        if (a.hasValue(R.styleable.GradientTextView_text_size)) {
            float size = a.getDimension(R.styleable.GradientTextView_text_size, 0);
            bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        bottomText.setTextColor(a.getColor(R.styleable.GradientTextView_bottom_text_color, 0xff666666));
        topText.setTextColor(a.getColor(R.styleable.GradientTextView_top_text_color, 0xffff8f2b));
        a.recycle();
        // 默认未选中
        setTextViewAlpha(0);
    }

    /**
     * 0 shows the normal colour, 1 the selected one; values between cross-fade them.
     */
    public void setTextViewAlpha(float alpha) {
        topText.setAlpha(alpha);
        bottomText.setAlpha(1 - alpha);
    }
}
