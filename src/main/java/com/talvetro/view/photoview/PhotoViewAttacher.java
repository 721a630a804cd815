/*
 * Turns an ImageView's clicks into tap callbacks with coordinates. The touch listener records the
 * position of each touch event, and the click handler that follows divides the last recorded
 * position by the view's width and height.
 */
package com.talvetro.view.photoview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上点击图片的回调(x、y 为点击处相对图片宽高的比例)
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnClickListener {
    private float lastX, lastY;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        imageView.setOnTouchListener(this);
        imageView.setOnClickListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        // Returning false leaves the event to the view, so its normal click detection still runs
        // and calls onClick.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (photoTapListener != null) {
            // The fractions are relative to the view bounds, not the drawn bitmap: a tap at x 540
            // on a 1080-wide view gives 0.5. A zero size yields 0 instead of a division by zero.
            float x = v.getWidth() > 0 ? lastX / v.getWidth() : 0;
            float y = v.getHeight() > 0 ? lastY / v.getHeight() : 0;
            photoTapListener.onPhotoTap(v, x, y);
        }
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
