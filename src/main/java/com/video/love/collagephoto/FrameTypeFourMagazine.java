/*
 * Keeps up to four decoded pictures in static fields, chosen by slot number 1 to 4. prepearImage
 * decodes through FrameTypeOneMagazine.decode and stores the result; a number outside 1 to 4
 * decodes the picture and drops it. destroy clears all four references.
 */
package com.video.love.collagephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The pictures of a 4-picture frame, one per slot.
 */
public class FrameTypeFourMagazine {
	public static Bitmap bitmap1;
	public static Bitmap bitmap2;
	public static Bitmap bitmap3;
	public static Bitmap bitmap4;

	public static void prepearImage(Context c, int indexFrame, int numberPic, Uri uri) {
		Bitmap bitmap = FrameTypeOneMagazine.decode(c, uri);
		if (numberPic == 1)
			bitmap1 = bitmap;
		if (numberPic == 2)
			bitmap2 = bitmap;
		if (numberPic == 3)
			bitmap3 = bitmap;
		if (numberPic == 4)
			bitmap4 = bitmap;
	}

	public static void destroy() {
		bitmap1 = null;
		bitmap2 = null;
		bitmap3 = null;
		bitmap4 = null;
	}
}
