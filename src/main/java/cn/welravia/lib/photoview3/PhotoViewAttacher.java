/*
 * Drives an ImageView's image matrix from two parts. The first is a base fit, recomputed on every
 * update from the current view and drawable sizes. The second is mSuppMatrix, which holds the
 * user's zoom and drag. The GestureDetector's scroll callback and zoomTo both change mSuppMatrix
 * and then call update, and every global layout pass calls update again so that size changes refit
 * the image.
 */
package cn.welravia.lib.photoview3;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * 给 ImageView 加上缩放、拖动与双击：图片先居中适配视图，再按 zoomTo 的比例绕焦点缩放。
 */
public class PhotoViewAttacher implements View.OnTouchListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	public interface OnDoubleTapListener {
		void onDoubleTap();
	}

	private final ImageView mImageView;
	private final GestureDetector mGestureDetector;
	/**
	 * Applied after the base fit, so its coordinates are view content pixels.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	private OnDoubleTapListener mOnDoubleTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setScaleType(ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						// Claiming the down event makes onTouch return true, so the later moves of
						// the gesture are delivered.
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (mOnDoubleTapListener != null) {
							mOnDoubleTapListener.onDoubleTap();
						}
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// Scroll distances are the previous position minus the current one, so
						// they are negated to move the image with the finger.
						mSuppMatrix.postTranslate(-distanceX, -distanceY);
						update();
						return true;
					}
				});
	}

	/** 以 (focalX, focalY) 为中心缩放到 scale 倍；比例不为正时不变 */
	public void zoomTo(float scale, float focalX, float focalY) {
		if (scale <= 0) {
			return;
		}
		// setScale replaces the whole matrix, so any earlier drag is discarded.
		mSuppMatrix.setScale(scale, scale, focalX, focalY);
		update();
	}

	public void setOnDoubleTapListener(OnDoubleTapListener listener) {
		mOnDoubleTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void onGlobalLayout() {
		update();
	}

	private void update() {
		Matrix matrix = new Matrix();
		Drawable d = mImageView.getDrawable();
		int w = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int h = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && w > 0 && h > 0) {
			// CENTER scales uniformly and centres the image: a 400x200 drawable in an 800x800 area
			// becomes 800x400, with 200 px above and below.
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}
		matrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(matrix);
	}
}
