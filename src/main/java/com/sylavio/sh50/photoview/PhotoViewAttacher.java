/*
 * Adds pinch zoom, double-tap zoom, dragging and single-tap callbacks to an ImageView by driving
 * its image matrix. The drawn matrix is built in applyMatrix as the fit-to-view base matrix
 * followed by the user's zoom and pan matrix, then shifted so the image is centred when smaller
 * than the view and shows no gap at an edge when larger. Every gesture changes the user matrix and
 * calls applyMatrix. update refits the base and clears the user matrix when the picture or the
 * view size changes.
 */
package com.sylavio.sh50.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * <p>
 * 图片缩放：双指缩放、双击放大或还原，放大后可拖动；单击时回调 OnPhotoTapListener
 * </p>
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/**
	 * Scales are relative to the fitted image: 1 is fit-to-view and 3 is the most pinching allows.
	 */
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	public interface OnPhotoTapListener {
		/**
		 * @param x 点击位置在图片宽度上的比例
		 * @param y 点击位置在图片高度上的比例
		 */
		void onPhotoTap(View view, float x, float y);
	}

	private ImageView mImageView;
	private OnPhotoTapListener mPhotoTapListener;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	/** 图片适应视图居中 */
	private final Matrix mBaseMatrix = new Matrix();
	/** 用户的缩放、拖动 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Base matrix, then user matrix, then the edge correction: the matrix the ImageView actually
	 * draws with.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * Scratch buffer for reading matrix values, reused on every touch.
	 */
	private final float[] mValues = new float[9];

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// The MATRIX scale type is needed for setImageMatrix to take effect.
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setOnTouchListener(this);
		mImageView.addOnLayoutChangeListener(this);

		Context context = imageView.getContext();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamps the step so the new scale stays from 1 to MAX_SCALE: at scale 2.5 a
				// factor of 1.5 is cut to 3 / 2.5 = 1.2, and at scale 1 a factor of 0.8 is raised
				// to 1.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances run opposite to the finger, so they are negated to move the
				// image with it.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed in, scaling by 1 / scale returns to 1 (at scale 2.4 the factor is
				// about 0.417); otherwise the image doubles.
				float factor = getScale() > 1f ? 1f / getScale() : DOUBLE_TAP_SCALE;
				mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mPhotoTapListener != null) {
					RectF rect = getDisplayRect();
					// Tap position as a fraction of the drawn image: a tap at x = 150 on an image
					// drawn from 100 to 300 gives 0.25, and taps beside the image fall outside 0
					// to 1.
					mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				}
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/**
	 * 图片改变后调用：重新适应视图，取消缩放
	 */
	public void update() {
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		Drawable d = mImageView.getDrawable();
		// With no drawable the base matrix stays identity.
		if (d != null) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a size change refits the image; a move without resizing keeps the user's zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 放大时拖动图片，不让外层（ViewPager）翻页
		v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Always consuming the event lets both detectors see the whole gesture.
		return true;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only the x scale is read; every scale here uses the same factor for x and y, so they
		// match.
		return mValues[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			mDisplayRect.set(0, 0, mImageView.getWidth(), mImageView.getHeight());
		} else {
			mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// Maps the drawable's bounds through the draw matrix to find where the image appears
			// in the view.
			mDrawMatrix.mapRect(mDisplayRect);
		}
		return mDisplayRect;
	}

	/**
	 * 显示图片，并让图片不离开视图：比视图小时居中，比视图大时不露出边缘
	 */
	private void applyMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		RectF rect = getDisplayRect();
		float dx = offset(rect.left, rect.right, mImageView.getWidth());
		float dy = offset(rect.top, rect.bottom, mImageView.getHeight());
		// The correction also goes into the user matrix, so the next gesture starts from the
		// corrected position.
		mSuppMatrix.postTranslate(dx, dy);
		mDrawMatrix.postTranslate(dx, dy);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	private static float offset(float start, float end, int viewSize) {
		if (end - start <= viewSize) {
			// Smaller than the view, so centre it: an image from 10 to 90 in a 200 view gets (200
			// - 80) / 2 - 10 = 50 and moves to 60..140.
			return (viewSize - (end - start)) / 2 - start;
		}
		// Larger than the view, so close a gap at the start (start 20 gives -20) or, in the next
		// check, at the end.
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}
}
