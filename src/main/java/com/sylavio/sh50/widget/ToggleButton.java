/*
 * A slide switch drawn from three bitmaps: an on background, an off background and a knob. Touch
 * events move currentX and the sliding flag, and each event ends with a redraw. While sliding, the
 * knob follows the finger; on release the state is chosen by which half of the view the finger is
 * in, and the listener hears only real changes.
 */
package com.sylavio.sh50.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylavio.sh50.R;
import com.sylavio.sh50.listener.OnToggleStateChangeListener;

public class ToggleButton extends View {
	
	/**
	 * Static, so one state is shared by every ToggleButton instance in the process.
	 */
	public static boolean currentState = false;
	private Bitmap backgroundOn;
	private Bitmap backgroundOff;
	private Bitmap slideBackgroundToggleButton;
	private int currentX;
	private boolean isSliding = false;
	private OnToggleStateChangeListener mOnToggleStateChangeListener;
	
	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmap();
	}
	
	private void initBitmap(){
		backgroundOn = BitmapFactory.decodeResource(getResources(), R.mipmap.tb_on_background);
		backgroundOff = BitmapFactory.decodeResource(getResources(), R.mipmap.tb_off_background);
		slideBackgroundToggleButton = BitmapFactory.decodeResource(getResources(), R.mipmap.slide_togglebutton_background);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size always comes from the on-background bitmap, whatever the parent's measure specs
		// allow.
		setMeasuredDimension(backgroundOn.getWidth(),backgroundOn.getHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		if(currentX < backgroundOn.getWidth()/2)
		{
			canvas.drawBitmap(backgroundOff, 0, 0, null);
		}else
		{
			canvas.drawBitmap(backgroundOn, 0, 0, null);
		}
		if(isSliding)
		{
			// Centres the knob on the finger, then clamps it to the track. Example: track 100,
			// knob 40, finger at 90 gives 70, which is clamped to 60.
			int newLeft = currentX - slideBackgroundToggleButton.getWidth()/2;
			if(newLeft  < 0 )
			{
				newLeft = 0;
			}else if (newLeft > backgroundOn.getWidth() - slideBackgroundToggleButton.getWidth() )
			{
				newLeft = backgroundOn.getWidth() - slideBackgroundToggleButton.getWidth();
			}
			canvas.drawBitmap(slideBackgroundToggleButton, newLeft, 4, null);
		}else
		{
			if(currentState)
			{
				int newLeft = backgroundOn.getWidth() - slideBackgroundToggleButton.getWidth();
				// The background is drawn again from the committed state, covering the one chosen
				// from currentX.
				canvas.drawBitmap(backgroundOn, 0, 0, null);
				canvas.drawBitmap(slideBackgroundToggleButton, newLeft, 4, null);
			}
			else
			{
				canvas.drawBitmap(backgroundOff, 0, 0, null);
				canvas.drawBitmap(slideBackgroundToggleButton, 0, 4, null);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		
		
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			currentX = (int) event.getX();
			isSliding = true;
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			isSliding = false;
			currentX = (int) event.getX();
			int center = backgroundOn.getWidth() / 2;
			boolean state = false;
			if(currentX > center)
			{
				state = true;
			}
			// The listener runs only when the state actually flips, and only if one is set.
			if(currentState != state && mOnToggleStateChangeListener != null)
			{
				mOnToggleStateChangeListener.onToggleStateChange(state);
			}
			currentState = state;
			break;
		}

		invalidate();
		// Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
		return true;
	}
	
	/**
	 * 设置按钮当前状态
	 * @param state
	 */
	public void setToggleState(boolean state){

		// Only the field is set. The view shows the new state the next time it draws.
		currentState = state;
	}
	
	public void setToggleStateTwo(boolean state){
		// A listener must be set first. It is called even when the state is unchanged.
		mOnToggleStateChangeListener.onToggleStateChange(state);
		currentState = state;
		invalidate();
	}
	
	/**
	 * 设置按钮状态改变监听
	 * @param listner
	 */
	public void setOnToggleStateChangeListener(OnToggleStateChangeListener listner){
		mOnToggleStateChangeListener = listner;
	}
}
