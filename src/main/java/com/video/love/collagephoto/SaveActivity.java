/*
 * Shows the image whose path arrives in the "linksave" extra on a black background, decoded down
 * to about the screen width.
 */
package com.video.love.collagephoto;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.video.love.lib.Util;

import java.io.File;

/**
 * Shows the saved collage full screen; back returns to the editor.
 */
public class SaveActivity extends Activity {
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		// decodeFile returns null when the file can't be read, and the view then shows only black.
		imageView.setImageBitmap(Util.decodeFile(new File(getIntent().getStringExtra("linksave")),
				getWindowManager().getDefaultDisplay().getWidth()));
		setContentView(imageView);
	}
}
