package com.video.love.collagephoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.widget.FrameLayout;

import java.util.List;

/**
 * One collage slot: fills its polygon with the colour and shows its picture only inside it.
 */
public class CustomLayout extends FrameLayout {
	final Path path = new Path();
	final int color;

	public CustomLayout(Context context, List<Point> shape, int color) {
		super(context);
		this.color = color;
		for (int i = 0; i < shape.size(); i++) {
			Point p = shape.get(i);
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		path.close();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.clipPath(path);
		canvas.drawColor(color);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
