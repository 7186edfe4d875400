/*
 * A ring progress indicator: setProgress clamps the value to 0..100 and asks for a redraw, and
 * onDraw paints the full track oval, then an arc over it from the top, clockwise, at 3.6 degrees
 * per unit.
 */
package com.video.love.libbarcirle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring whose arc, from the top clockwise, shows the progress from 0 to 100.
 */
public class CircularProgressBar extends View {
    float progress;
    final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF bounds = new RectF();

    public CircularProgressBar(Context context) {
        super(context);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.parseColor("#555555"));
        arc.setStyle(Paint.Style.STROKE);
        arc.setColor(Color.parseColor("#1cf2cc"));
    }

    public void setProgress(float progress) {
        // Out-of-range input is pinned to the nearest end, so 150 draws as 100 and -5 draws as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, so a 200x300 view gets a 20 px ring. The
        // bounds are inset by a whole stroke, which leaves a half-stroke gap at each edge.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        track.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawOval(bounds, track);
        // A progress of 50 sweeps 180 degrees, from the top round to the bottom.
        canvas.drawArc(bounds, -90, progress * 3.6f, false, arc);
    }
}
