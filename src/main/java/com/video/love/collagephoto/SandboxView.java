/*
 * Draws its bitmap scaled so it covers the whole view, centred, then shifted by the offset that
 * drags build up in onTouchEvent.
 */
package com.video.love.collagephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture filling its slot; while enabled, a drag moves it.
 */
public class SandboxView extends View {
	final Bitmap bitmap;
	Uri stream;
	float offsetX, offsetY, lastX, lastY;
	final Matrix matrix = new Matrix();

	public SandboxView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setStreamBitmap(Uri stream) {
		this.stream = stream;
	}

	public Uri getStream() {
		return stream;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The larger of the two ratios is used, so the picture leaves no gap: for a 300x300 view
		// and a 600x400 bitmap the scale is max(0.5, 0.75) = 0.75, giving 450x300 shifted by (300
		// - 450) / 2 = -75 in x.
		float scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2 + offsetX,
				(getHeight() - bitmap.getHeight() * scale) / 2 + offsetY);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			offsetX += event.getX() - lastX;
			offsetY += event.getY() - lastY;
			invalidate();
		}
		// The last position is stored on every event, including the first touch, so a move
		// measures from the point where the finger went down.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
