/*
 * Declares a detector that consumes MotionEvents and reports gestures to a registered
 * OnGestureListener; isScaling exposes whether a scale gesture is in progress.
 */
package com.sylavio.sh50.gestures;

import android.view.MotionEvent;

/**
 * 1.实现指定接口：OnGestureListener
 * 2.在事件监听器里调用：setOnGestureListener(listener);
 * 3.当要使用手势时，调用onTouchEvent(motionEvent)
 */
public interface GestureDetector {

	void setOnGestureListener(OnGestureListener listener);

	boolean onTouchEvent(MotionEvent event);

	boolean isScaling();
}
