/*
 * Receives drag, scale and fling gestures, each reported as float values.
 */
package com.sylavio.sh50.gestures;

public interface OnGestureListener {

	void onDrag(float dragX, float dragY);

	void onScale(float scaleX, float scaleY, float scale);

	void onFling(float velocityX, float velocityY, float x, float y);
}
