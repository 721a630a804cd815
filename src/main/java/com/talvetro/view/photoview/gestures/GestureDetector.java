/*
 * Contract for detectors that take touch events and report gestures to an OnGestureListener.
 */
package com.talvetro.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

    boolean isScaling();

}
