package com.video.love.collagephoto;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The slot polygons of a frame, one per picture, each the slot's own w x h rectangle; the theme
 * image drawn over the slots gives the shape that shows.
 */
public class CalulatorMagazine {

	static List<List<Point>> rectangles(int... sizes) {
		List<List<Point>> list = new ArrayList<List<Point>>();
		for (int i = 0; i + 1 < sizes.length; i += 2) {
			List<Point> rect = new ArrayList<Point>();
			rect.add(new Point(0, 0));
			rect.add(new Point(sizes[i], 0));
			rect.add(new Point(sizes[i], sizes[i + 1]));
			rect.add(new Point(0, sizes[i + 1]));
			list.add(rect);
		}
		return list;
	}

	public static List<List<Point>> createListOne(int index, int w, int h) {
		return rectangles(w, h);
	}

	public static List<List<Point>> createListTwo(int index, int w1, int h1, int w2, int h2) {
		return rectangles(w1, h1, w2, h2);
	}

	public static List<List<Point>> createListThree(int index, int w1, int h1, int w2, int h2, int w3, int h3) {
		return rectangles(w1, h1, w2, h2, w3, h3);
	}

	public static List<List<Point>> createListFour(int index, int w1, int h1, int w2, int h2, int w3, int h3, int w4,
			int h4) {
		return rectangles(w1, h1, w2, h2, w3, h3, w4, h4);
	}
}
