/*
 * ImageView that attaches a PhotoViewAttacher when constructed and passes its tap listener
 * through, so taps report the touch point as fractions of the view size.
 */
package com.talvetro.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示大图的 ImageView,点击图片时回调 OnPhotoTapListener
 */
public class PhotoView extends ImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attacher takes over this view's touch and click listeners, so setting either one
        // later on the view replaces tap reporting.
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }
}
