package com.braronor.TouchView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that fits its picture in the view, zooms it with two fingers and pans it with one.
 * onLeftSide and onRightSide tell whether the zoomed picture touches that edge of the view, so
 * that ViewPagerGallery can hand the swipe on to the pager.
 */
public class TouchImageView extends ImageView {
	public boolean onLeftSide = false, onRightSide = false;

	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private static final float MAX_SCALE = 3f;

	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private int mode = NONE;
	private float lastDist, saveScale = 1f;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * True while the picture is at its fitted size.
	 */
	public boolean pagerCanScroll() {
		return saveScale <= 1f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Back to the fitted size: the whole picture centred in the view.
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		saveScale = 1f;
		onLeftSide = onRightSide = false;
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0)
			return;
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - scale * d.getIntrinsicWidth()) / 2, (getHeight() - scale * d.getIntrinsicHeight()) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null)
			return true;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDist = distance(event);
			mode = lastDist > 10f ? ZOOM : NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == ZOOM && event.getPointerCount() > 1) {
				float dist = distance(event);
				float factor = Math.max(1f / saveScale, Math.min(MAX_SCALE / saveScale, dist / lastDist));
				lastDist = dist;
				saveScale *= factor;
				matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
			} else if (mode == DRAG && !pagerCanScroll()) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				last.set(event.getX(), event.getY());
			}
			keepInView();
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;
		}
		return true;
	}

	/**
	 * Keeps the zoomed picture over the whole view (or centred where it is smaller) and finds the
	 * edges it touches; at the fitted size it is fitted again.
	 */
	private void keepInView() {
		if (pagerCanScroll()) {
			fitImage();
			return;
		}
		Drawable d = getDrawable();
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		onLeftSide = r.left >= -1f;
		onRightSide = r.right <= getWidth() + 1f;
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size)
			return (size - start - end) / 2;
		if (start > 0)
			return -start;
		return end < size ? size - end : 0;
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
