package com.video.love.collagephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.video.love.lib.Util;

/**
 * The picture of a one-picture frame.
 */
public class FrameTypeOneMagazine {
	public static Bitmap bitmap1;

	/**
	 * The picture at uri, scaled down to about the frame's width; null when it can't be read.
	 */
	static Bitmap decode(Context c, Uri uri) {
		return Util.decodeUri(c, uri, MainMagazineActivity.screenWidth);
	}

	public static void prepearImage(Context c, int indexFrame, int numberPic, Uri uri) {
		bitmap1 = decode(c, uri);
	}

	public static void destroy() {
		bitmap1 = null;
	}
}
