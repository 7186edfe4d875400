/*
 * Builds a magazine-style collage on screen from a theme image and up to four gallery pictures,
 * then saves it as a JPEG. onCreate reads the slot count and theme index from the intent, and
 * setupFrame sizes layoutSave to the theme image's aspect ratio, adds one shaped layer per slot
 * through setUpFrame1 to setUpFrame4 and lays the theme image on top. Tapping a slot label stores
 * the slot in pictureSelected; the gallery result goes to TaskSetFrame, which prepares the bitmap
 * off the UI thread and installs it as a SandboxView.
 */
package com.video.love.collagephoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.video.love.AppUtil;
import com.video.love.R;
import com.video.love.ladyload.ImageLoader;
import com.video.love.lib.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainMagazineActivity extends Activity {

	/**
	 * Number of photo slots. It picks which setUpFrameN runs, which pic labels stay visible and
	 * which FrameType helper TaskSetFrame calls; any other value builds no slot layers, only the
	 * theme overlay.
	 */
	private int typeFrame;// 1 to 4

	// change style
	LinearLayout layout_frame_feature;
	/**
	 * Together with layout_frame_feature these are the bottom panels; the handlers below switch
	 * among them so that one of the frame, image or style controls shows at a time.
	 */
	LinearLayout layout_image_feature;
	LinearLayout layout_stylet;
	LinearLayout layout_style_contain;
	/**
	 * Slot containers built by setUpFrameN from point lists; TaskSetFrame swaps their children for
	 * the loaded picture. Slots beyond typeFrame stay null.
	 */
	public CustomLayout layoutCustom1;
	public CustomLayout layoutCustom2;
	public CustomLayout layoutCustom3;
	public CustomLayout layoutCustom4;
	/**
	 * Loads the style thumbnails shown by addStyleButton.
	 */
	ImageLoader imageLoader;
	/**
	 * rootLayout holds only layoutSave; setupFrame clears it and builds a new layoutSave, which is
	 * the view captured when saving.
	 */
	FrameLayout rootLayout;
	FrameLayout layoutSave;
	/**
	 * One SandboxView per slot, created in TaskSetFrame.onPostExecute and null until that slot has
	 * a picture. They outlive a rebuild, so setUpFrameN can reload each slot from its stored Uri.
	 */
	SandboxView san1;
	SandboxView san2;
	SandboxView san3;
	SandboxView san4;
	CustomLayout cusbackground_extrax;
	/**
	 * Composite size in pixels, replaced by setupFrame from the theme image. Being static, the
	 * values are shared by every instance and visible to other classes; the starting 1200 only
	 * sets the decode size, 120, for the first theme load.
	 */
	public static int screenWidth = 1200;
	public static int screenHeight = 1900;
	Animation moveUpAction;
	Animation rotateAction;
	Animation remindAction;

	TextView pic1Text;
	TextView pic2Text;
	TextView pic3Text;
	TextView pic4Text;

	// use to chiose item to replace
	private int pictureSelected = 0;
	private int indexframeSelect;

	/**
	 * Width divided by height of the theme image, set in setupFrame.
	 */
	private float ratio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, which is why these calls
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_magazine_main);
		imageLoader = new ImageLoader(MainMagazineActivity.this);
		// Both extras default to 1, meaning one slot and the theme file love_theme1.png.
		typeFrame = getIntent().getIntExtra("type", 1);
		indexframeSelect = getIntent().getIntExtra("current_index_frame", 1);
		rootLayout = (FrameLayout) findViewById(R.id.FrameLayout1);
		layout_frame_feature = (LinearLayout) findViewById(R.id.layout_frame);
		layout_image_feature = (LinearLayout) findViewById(R.id.layout_item_image);
		layout_image_feature.setVisibility(View.GONE);
		layout_stylet = (LinearLayout) findViewById(R.id.layoutStyle);
		layout_style_contain = (LinearLayout) findViewById(R.id.layoutStyleContain);
		layout_stylet.setVisibility(View.GONE);
		// REVERSE with one repeat plays the rotation forward and then back, so a chosen slot
		// wobbles once and ends where it started.
		rotateAction = AnimationUtils.loadAnimation(MainMagazineActivity.this, R.anim.clockwise_rotate);
		rotateAction.setRepeatMode(Animation.REVERSE);
		rotateAction.setRepeatCount(1);

		// Pulses the first label for 1000 ms each way without end, until doActionChoiceImage
		// clears it.
		remindAction = AnimationUtils.loadAnimation(MainMagazineActivity.this, R.anim.scale_up);
		remindAction.setDuration(1000);
		remindAction.setRepeatCount(Animation.INFINITE);
		remindAction.setRepeatMode(Animation.REVERSE);

		moveUpAction = AnimationUtils.loadAnimation(MainMagazineActivity.this, R.anim.move);
		pic1Text = (TextView) findViewById(R.id.textPic1);
		pic2Text = (TextView) findViewById(R.id.textPic2);
		pic3Text = (TextView) findViewById(R.id.textPic3);
		pic4Text = (TextView) findViewById(R.id.textPic4);
		// Hides labels for slots the frame lacks: type 3 hides label 4, type 2 hides 3 and 4, type
		// 1 keeps only label 1; any other type keeps all four.
		if (typeFrame == 3)
			pic4Text.setVisibility(View.GONE);
		if (typeFrame == 2) {
			pic4Text.setVisibility(View.GONE);
			pic3Text.setVisibility(View.GONE);
		}
		if (typeFrame == 1) {
			pic4Text.setVisibility(View.GONE);
			pic3Text.setVisibility(View.GONE);
			pic2Text.setVisibility(View.GONE);
		}
		pic1Text.startAnimation(remindAction);
		// Style buttons are built only when the theme image decoded; if it didn't, setupFrame
		// returned before touching rootLayout.
		if (setupFrame()) {
			initStyleFrame();
			// Every sandbox starts disabled, so no slot is active until its label is tapped.
			if (san1 != null) {
				san1.setEnabled(false);
			}
			if (san2 != null) {
				san2.setEnabled(false);
			}
			if (san3 != null) {
				san3.setEnabled(false);
			}
			if (san4 != null) {
				san4.setEnabled(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helpers keep prepared bitmaps in static fields that TaskSetFrame reads, so each
		// helper's destroy is called here when the activity ends.
		FrameTypeFourMagazine.destroy();
		FrameTypeThreeMagazine.destroy();
		FrameTypeTowMagazine.destroy();
		FrameTypeOneMagazine.destroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Style panel's done label: hides the style controls and slides the frame panel back in.
	 */
	public void doActionChangeBackground(View v) {
		if (v.getId() == R.id.textDoneChangeStyle) {
			layout_stylet.setVisibility(View.GONE);
			layout_frame_feature.setVisibility(View.VISIBLE);
			layout_frame_feature.startAnimation(moveUpAction);
		}
	}

	/**
	 * Swaps the frame panel for the style panel when the style label is clicked; unlike the other
	 * switches, no animation plays here.
	 */
	public void doActionFrameFuture(View v) {
		if (v.getId() == R.id.textStyle) {
			layout_frame_feature.setVisibility(View.GONE);
			layout_stylet.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On done, the image panel closes, every label goes back to white and every sandbox is
	 * disabled so no slot stays selected.
	 */
	public void doActionImageFuture(View v) {
		int id = v.getId();
		if (id == R.id.textDoneImage) {
			layout_image_feature.setVisibility(View.GONE);
			layout_frame_feature.setVisibility(View.VISIBLE);
			layout_frame_feature.startAnimation(moveUpAction);
			if (pic1Text != null) {
				pic1Text.setTextColor(Color.WHITE);
			}
			if (pic2Text != null) {
				pic2Text.setTextColor(Color.WHITE);
			}
			if (pic3Text != null) {
				pic3Text.setTextColor(Color.WHITE);
			}
			if (pic4Text != null) {
				pic4Text.setTextColor(Color.WHITE);
			}
			if (san1 != null) {
				san1.setEnabled(false);
			}
			if (san2 != null) {
				san2.setEnabled(false);
			}
			if (san3 != null) {
				san3.setEnabled(false);
			}
			if (san4 != null) {
				san4.setEnabled(false);
			}
		}
		// The request code carries the slot number back to onActivityResult. While pictureSelected
		// is still 0, the result matches no slot and is dropped.
		if (id == R.id.textChangeImage) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pictureSelected);
		}
	}

	/**
	 * Save captures layoutSave on the UI thread, where the live view can be drawn, and SaveThread
	 * does the writing in the background; back simply finishes.
	 */
	public void doActionSaveAndBack(View v) {
		int id = v.getId();
		if (id == R.id.textSave) {
			Bitmap b = Util.getBitmapFromView(layoutSave);
			new SaveThread(b, true).execute();
		}
		if (id == R.id.textBack) {
			finish();
		}
	}

	/**
	 * Opens the image panel for any clicked view. For one of the four labels it makes that label
	 * the only green one, wobbles its slot container, enables only that slot's sandbox and stores
	 * the slot number for the next gallery pick; other ids leave pictureSelected as it was.
	 */
	public void doActionChoiceImage(View v) {
		int id = v.getId();
		// Stops the endless pulse on label 1 once any label has been tapped.
		pic1Text.clearAnimation();
		layout_image_feature.setVisibility(View.VISIBLE);
		layout_frame_feature.setVisibility(View.GONE);
		layout_image_feature.startAnimation(moveUpAction);
		layout_stylet.setVisibility(View.GONE);
		switch (id) {
		case R.id.textPic1:
			if (pic1Text != null) {
				pic1Text.setTextColor(Color.GREEN);
			}
			if (pic2Text != null) {
				pic2Text.setTextColor(Color.WHITE);
			}
			if (pic3Text != null) {
				pic3Text.setTextColor(Color.WHITE);
			}
			if (pic4Text != null) {
				pic4Text.setTextColor(Color.WHITE);
			}
			if (layoutCustom1 != null) {
				layoutCustom1.startAnimation(rotateAction);
			}

			if (san1 != null) {
				san1.setEnabled(true);
			}
			if (san2 != null) {
				san2.setEnabled(false);
			}
			if (san3 != null) {
				san3.setEnabled(false);
			}
			if (san4 != null) {
				san4.setEnabled(false);
			}
			pictureSelected = 1;
			break;
		case R.id.textPic2:
			if (pic2Text != null) {
				pic2Text.setTextColor(Color.GREEN);
			}
			if (pic1Text != null) {
				pic1Text.setTextColor(Color.WHITE);
			}
			if (pic3Text != null) {
				pic3Text.setTextColor(Color.WHITE);
			}
			if (pic4Text != null) {
				pic4Text.setTextColor(Color.WHITE);
			}
			if (layoutCustom2 != null) {
				layoutCustom2.startAnimation(rotateAction);
			}
			if (san1 != null) {
				san1.setEnabled(false);
			}
			if (san2 != null) {
				san2.setEnabled(true);
			}
			if (san3 != null) {
				san3.setEnabled(false);
			}
			if (san4 != null) {
				san4.setEnabled(false);
			}
			pictureSelected = 2;

			break;
		case R.id.textPic3:
			if (pic3Text != null) {
				pic3Text.setTextColor(Color.GREEN);
			}
			if (pic2Text != null) {
				pic2Text.setTextColor(Color.WHITE);
			}
			if (pic1Text != null) {
				pic1Text.setTextColor(Color.WHITE);
			}
			if (pic4Text != null) {
				pic4Text.setTextColor(Color.WHITE);
			}
			if (layoutCustom3 != null) {
				layoutCustom3.startAnimation(rotateAction);
			}
			if (san1 != null) {
				san1.setEnabled(false);
			}
			if (san2 != null) {
				san2.setEnabled(false);
			}
			if (san3 != null) {
				san3.setEnabled(true);
			}
			if (san4 != null) {
				san4.setEnabled(false);
			}
			pictureSelected = 3;
			break;
		case R.id.textPic4:
			if (pic4Text != null) {
				pic4Text.setTextColor(Color.GREEN);
			}
			if (pic2Text != null) {
				pic2Text.setTextColor(Color.WHITE);
			}
			if (pic3Text != null) {
				pic3Text.setTextColor(Color.WHITE);
			}
			if (pic1Text != null) {
				pic1Text.setTextColor(Color.WHITE);
			}
			if (layoutCustom4 != null) {
				layoutCustom4.startAnimation(rotateAction);
			}
			if (san1 != null) {
				san1.setEnabled(false);
			}
			if (san2 != null) {
				san2.setEnabled(false);
			}
			if (san3 != null) {
				san3.setEnabled(false);
			}
			if (san4 != null) {
				san4.setEnabled(true);
			}
			pictureSelected = 4;
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the theme image only to learn its aspect ratio, sizes layoutSave to the display
	 * width and rebuilds every layer. Returns false, with the screen untouched, if the image can't
	 * be decoded.
	 */
	public boolean setupFrame() {
		// Theme images are love_theme followed by the index and .png under the border-theme
		// folder; addFrameMagazine and addStyleButton build the same path.
		String link = AppUtil.get_Path_Border_Theme() + "/love_theme" + indexframeSelect + ".png";
		Display display = getWindowManager().getDefaultDisplay();
		Bitmap b = Util.decodeFile(new File(link), screenWidth / 10);
		if (b != null) {
			ratio = (float) b.getWidth() / (float) b.getHeight();
			// Portrait themes use 90% of the display width, wider ones 98%. Example: an 800x1000
			// theme on a 1080-wide display gives ratio 0.8 and max 972, so 972x1215; a 1200x800
			// theme gives ratio 1.5 and max 1058.4, so 1058x705.
			float max = ratio > 1 ? (display.getWidth() * .98f) : (display.getWidth() * .9f);
			// The decoded image was needed only for its size, so it is recycled at once;
			// addFrameMagazine decodes it again at display size.
			Util.recyleBitmap(b);
			screenWidth = (int) (max);
			screenHeight = (int) (max / ratio);
		} else
			return false;
		// Clears the previous composite so a style change replaces it rather than stacking on it.
		rootLayout.removeAllViews();
		layoutSave = new FrameLayout(MainMagazineActivity.this);
		FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(screenWidth, screenHeight);
		l.gravity = Gravity.CENTER;
		layoutSave.setBackgroundColor(Color.WHITE);
		layoutSave.setLayoutParams(l);
		rootLayout.addView(layoutSave);

		// Photo layers are added first and the theme overlay last, so within this FrameLayout the
		// theme image draws above the pictures.
		if (typeFrame == 1)
			setUpFrame1();
		if (typeFrame == 2)
			setUpFrame2();
		if (typeFrame == 3)
			setUpFrame3();
		if (typeFrame == 4)
			setUpFrame4();
		addFrameMagazine();
		return true;
	}

	/**
	 * One slot covering the whole composite, shaped by the first point list from
	 * CalulatorMagazine. If slot 1 already holds a picture, it is reloaded from its stored Uri
	 * into the new container.
	 */
	public void setUpFrame1() {
		FrameLayout flay1 = null;
		List<Point> pointsLayout1 = new ArrayList<Point>();
		if (indexframeSelect >= 1) {
			layoutSave.setBackgroundColor(Color.BLACK);
			flay1 = Util.createLayer(MainMagazineActivity.this, 0, 0, screenWidth, screenHeight);
			List<Point> list = CalulatorMagazine.createListOne(indexframeSelect, screenWidth, screenHeight).get(0);
			pointsLayout1 = list;
		}
		layoutCustom1 = new CustomLayout(MainMagazineActivity.this, pointsLayout1, Color.DKGRAY);
		flay1.addView(layoutCustom1);
		layoutSave.addView(flay1);
		if (san1 != null && san1.getBitmap() != null) {
			Uri stream = san1.getStream();
			new TaskSetFrame(MainMagazineActivity.this, layoutCustom1, typeFrame, indexframeSelect, 1, stream).execute();
		}
	}

	/**
	 * Two full-width slots, each half the composite high. Themes other than 11 offset them by
	 * -0.25 and +0.25 of the height, theme 11 by -0.18 and +0.32; both pairs differ by 0.5, so
	 * with height 1200 the layers sit at -300/300 or -216/384, each 600 tall.
	 */
	public void setUpFrame2() {
		FrameLayout flay1 = null, flay2 = null;
		List<Point> pointsLayout1 = new ArrayList<Point>();
		List<Point> pointsLayout2 = new ArrayList<Point>();
		List<List<Point>> list;
		if (indexframeSelect >= 1 && indexframeSelect != 11) {
			layoutSave.setBackgroundColor(Color.BLACK);
			flay1 = Util.createLayer(MainMagazineActivity.this, 0, -(int) (screenHeight * 0.25), screenWidth, (int) (screenHeight * 0.5));
			flay2 = Util.createLayer(MainMagazineActivity.this, 0, (int) (screenHeight * 0.25), screenWidth, (int) (screenHeight * 0.5));
			list = CalulatorMagazine.createListTwo(indexframeSelect, screenWidth, (int) (screenHeight * 0.5), screenWidth, (int) (screenHeight * 0.5));
			pointsLayout1 = list.get(0);
			pointsLayout2 = list.get(1);
		}
		if (indexframeSelect == 11) {
			layoutSave.setBackgroundColor(Color.BLACK);
			flay1 = Util.createLayer(MainMagazineActivity.this, 0, -(int) (screenHeight * 0.18), screenWidth, (int) (screenHeight * 0.5));
			flay2 = Util.createLayer(MainMagazineActivity.this, 0, (int) (screenHeight * 0.32), screenWidth, (int) (screenHeight * 0.5));
			list = CalulatorMagazine.createListTwo(indexframeSelect, screenWidth, (int) (screenHeight * 0.5), screenWidth, (int) (screenHeight * 0.5));
			pointsLayout1 = list.get(0);
			pointsLayout2 = list.get(1);
		}
		layoutCustom1 = new CustomLayout(MainMagazineActivity.this, pointsLayout1, Color.DKGRAY);
		flay1.addView(layoutCustom1);
		layoutSave.addView(flay1);
		layoutCustom2 = new CustomLayout(MainMagazineActivity.this, pointsLayout2, Color.GRAY);
		layoutSave.addView(flay2);
		flay2.addView(layoutCustom2);
		// Pictures chosen before a theme change are kept: each slot that has a bitmap is reloaded
		// from its stored Uri, one task per slot.
		if (san1 != null && san1.getBitmap() != null) {
			Uri stream = san1.getStream();
			new TaskSetFrame(MainMagazineActivity.this, layoutCustom1, typeFrame, indexframeSelect, 1, stream).execute();
		}
		if (san2 != null && san2.getBitmap() != null) {
			Uri stream = san2.getStream();
			new TaskSetFrame(MainMagazineActivity.this, layoutCustom2, typeFrame, indexframeSelect, 2, stream).execute();
		}
	}

	/**
	 * Three slots. Theme 1 uses three half-width, half-height layers; theme 2 puts a full-width
	 * layer 0.55 of the height on top and two half-width layers offset 0.265 down. Each layer's
	 * size is passed to createListThree so its points match that layer.
	 */
	public void setUpFrame3() {
		FrameLayout flay1 = null, flay2 = null, flay3 = null;
		List<Point> pointsLayout1 = new ArrayList<Point>();
		List<Point> pointsLayout2 = new ArrayList<Point>();
		List<Point> pointsLayout3 = new ArrayList<Point>();
		List<List<Point>> list;
		if (indexframeSelect == 1) {
			layoutSave.setBackgroundColor(Color.BLACK);
			flay1 = Util.createLayer(MainMagazineActivity.this, (int) (screenWidth * 0.25), -(int) (screenHeight * 0.25), (int) (screenWidth * 0.5), (int) (screenHeight * 0.5));
			flay2 = Util.createLayer(MainMagazineActivity.this, -(int) (screenWidth * 0.25), (int) (screenHeight * 0.25), (int) (screenWidth * 0.5), (int) (screenHeight * 0.5));
			flay3 = Util.createLayer(MainMagazineActivity.this, (int) (screenWidth * 0.25), (int) (screenHeight * 0.25), (int) (screenWidth * 0.5), (int) (screenHeight * 0.5));
			list = CalulatorMagazine.createListThree(indexframeSelect, (int) (screenWidth * 0.5), (int) (screenHeight * 0.5), (int) (screenWidth * 0.5), (int) (screenHeight * 0.5),
					(int) (screenWidth * 0.5), (int) (screenHeight * 0.5));
			pointsLayout1 = list.get(0);
			pointsLayout2 = list.get(1);
			pointsLayout3 = list.get(2);
		}
		if (indexframeSelect == 2) {
			layoutSave.setBackgroundColor(Color.BLACK);
			flay1 = Util.createLayer(MainMagazineActivity.this, 0, -(int) (screenHeight * 0.25), screenWidth, (int) (screenHeight * 0.55));
			flay2 = Util.createLayer(MainMagazineActivity.this, -(int) (screenWidth * 0.25), (int) (screenHeight * 0.265), (int) (screenWidth * 0.5), (int) (screenHeight * 0.5));
			flay3 = Util.createLayer(MainMagazineActivity.this, (int) (screenWidth * 0.25), (int) (screenHeight * 0.265), (int) (screenWidth * 0.5), (int) (screenHeight * 0.5));
			list = CalulatorMagazine.createListThree(indexframeSelect, screenWidth, (int) (screenHeight * 0.55), (int) (screenWidth * 0.5), (int) (screenHeight * 0.5), (int) (screenWidth * 0.5),
					(int) (screenHeight * 0.5));
			pointsLayout1 = list.get(0);
			pointsLayout2 = list.get(1);
			pointsLayout3 = list.get(2);
		}
		layoutCustom1 = new CustomLayout(MainMagazineActivity.this, pointsLayout1, Color.DKGRAY);
		flay1.addView(layoutCustom1);
		layoutSave.addView(flay1);
		layoutCustom2 = new CustomLayout(MainMagazineActivity.this, pointsLayout2, Color.GRAY);
		layoutSave.addView(flay2);
		flay2.addView(layoutCustom2);
		layoutCustom3 = new CustomLayout(MainMagazineActivity.this, pointsLayout3, Color.LTGRAY);
		layoutSave.addView(flay3);
		flay3.addView(layoutCustom3);
		if (san1 != null && san1.getBitmap() != null) {
			Uri stream = san1.getStream();
			new TaskSetFrame(MainMagazineActivity.this, layoutCustom1, typeFrame, indexframeSelect, 1, stream).execute();
		}
		if (san2 != null && san2.getBitmap() != null) {
			Uri stream = san2.getStream();
			new TaskSetFrame(MainMagazineActivity.this, layoutCustom2, typeFrame, indexframeSelect, 2, stream).execute();
		}
		if (san3 != null && san3.getBitmap() != null) {
			Uri stream = san3.getStream();
			new TaskSetFrame(MainMagazineActivity.this, layoutCustom3, typeFrame, indexframeSelect, 3, stream).execute();
		}
	}

	/**
	 * Four half-width, half-height layers whose offset signs are (-,-), (+,-), (+,+) and (-,+) for
	 * slots 1 to 4, each 0.25 of width and height; themes 1 and 2 share this layout.
	 */
	public void setUpFrame4() {
		FrameLayout flay1 = null, flay2 = null, flay3 = null, flay4 = null;
		List<Point> pointsLayout1 = new ArrayList<Point>();
		List<Point> pointsLayout2 = new ArrayList<Point>();
		List<Point> pointsLayout3 = new ArrayList<Point>();
		List<Point> pointsLayout4 = new ArrayList<Point>();
		List<List<Point>> list;
		if (indexframeSelect >= 1 && indexframeSelect <= 2) {
			flay1 = Util.createLayer(MainMagazineActivity.this, -(int) (screenWidth * 0.25), -(int) (screenHeight * 0.25), (int) (screenWidth * 0.5), (int) (screenHeight * 0.5));
			flay2 = Util.createLayer(MainMagazineActivity.this, (int) (screenWidth * 0.25), -(int) (screenHeight * 0.25), (int) (screenWidth * 0.5), (int) (screenHeight * 0.5));
			flay3 = Util.createLayer(MainMagazineActivity.this, (int) (screenWidth * 0.25), (int) (screenHeight * 0.25), (int) (screenWidth * 0.5), (int) (screenHeight * 0.5));
			flay4 = Util.createLayer(MainMagazineActivity.this, -(int) (screenWidth * 0.25), (int) (screenHeight * 0.25), (int) (screenWidth * 0.5), (int) (screenHeight * 0.5));
			list = CalulatorMagazine.createListFour(indexframeSelect, (int) (screenWidth * 0.5), (int) (screenHeight * 0.5), (int) (screenWidth * 0.5), (int) (screenHeight * 0.5), (int) (screenWidth * 0.5),
					(int) (screenHeight * 0.5), (int) (screenWidth * 0.5), (int) (screenHeight * 0.5));
			pointsLayout1 = list.get(0);
			pointsLayout2 = list.get(1);
			pointsLayout3 = list.get(2);
			pointsLayout4 = list.get(3);
		}

		layoutCustom1 = new CustomLayout(MainMagazineActivity.this, pointsLayout1, Color.DKGRAY);
		flay1.addView(layoutCustom1);
		layoutSave.addView(flay1);
		layoutCustom2 = new CustomLayout(MainMagazineActivity.this, pointsLayout2, Color.GRAY);
		layoutSave.addView(flay2);
		flay2.addView(layoutCustom2);
		layoutCustom3 = new CustomLayout(MainMagazineActivity.this, pointsLayout3, Color.LTGRAY);
		layoutSave.addView(flay3);
		flay3.addView(layoutCustom3);
		layoutCustom4 = new CustomLayout(MainMagazineActivity.this, pointsLayout4, Color.GREEN);
		layoutSave.addView(flay4);
		flay4.addView(layoutCustom4);
		if (san1 != null && san1.getBitmap() != null) {
			Uri stream = san1.getStream();
			new TaskSetFrame(MainMagazineActivity.this, layoutCustom1, typeFrame, indexframeSelect, 1, stream).execute();
		}
		if (san2 != null && san2.getBitmap() != null) {
			Uri stream = san2.getStream();
			new TaskSetFrame(MainMagazineActivity.this, layoutCustom2, typeFrame, indexframeSelect, 2, stream).execute();
		}
		if (san3 != null && san3.getBitmap() != null) {
			Uri stream = san3.getStream();
			new TaskSetFrame(MainMagazineActivity.this, layoutCustom3, typeFrame, indexframeSelect, 3, stream).execute();
		}
		if (san4 != null && san4.getBitmap() != null) {
			Uri stream = san4.getStream();
			new TaskSetFrame(MainMagazineActivity.this, layoutCustom4, typeFrame, indexframeSelect, 4, stream).execute();
		}
	}

	/**
	 * Sizes the style strip to half the composite width and one button high, and for single-slot
	 * frames fills it with a button for each theme file from 1 to 80 that exists. With width 972
	 * the strip is 486 by 121 and each button 121 square plus 10 px margins; other frame types
	 * leave the strip's contents as they were.
	 */
	public void initStyleFrame() {
		int w = (int) (screenWidth * .5f);
		int h = screenWidth / 8;
		FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(w, h);
		layout_style_contain.setLayoutParams(l);
		if (typeFrame == 1) {
			layout_style_contain.removeAllViews();
			for (int i = 1; i <= 80; i++) {
				ImageView style_border_item = addStyleButton(i);
				if (style_border_item != null)
					layout_style_contain.addView(style_border_item);
			}
		}
	}

	/**
	 * Puts the theme image as the background of a full-size top layer, so it covers the photo
	 * slots. The decode size is capped at 960, so on a 1058-wide composite the image is decoded
	 * for 960 and the drawable fills the layer.
	 */
	public void addFrameMagazine() {
		String link = AppUtil.get_Path_Border_Theme() + "/love_theme" + indexframeSelect + ".png";
		if (Util.checkExitFile(link)) {
			int s = screenWidth;
			if (s > 960)
				s = 960;
			Bitmap b = Util.decodeFile(new File(link), s);
			if (b != null) {
				FrameLayout fb = Util.createLayer(MainMagazineActivity.this, 0, 0, screenWidth, screenHeight);
				BitmapDrawable d = new BitmapDrawable(b);
				int currentapiVersion = Build.VERSION.SDK_INT;
				// setBackground exists from API 16; older versions take the deprecated
				// setBackgroundDrawable.
				if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
					fb.setBackground(d);
				} else
					fb.setBackgroundDrawable(d);
				layoutSave.addView(fb);
			}
		}
	}

	/**
	 * The request code is the slot number set by doActionChoiceImage; a code outside 1 to 4, a
	 * cancelled pick or a missing Uri loads nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			if (requestCode == 1)
				new TaskSetFrame(MainMagazineActivity.this, layoutCustom1, typeFrame, indexframeSelect, 1, data.getData()).execute();
			if (requestCode == 2) {
				new TaskSetFrame(MainMagazineActivity.this, layoutCustom2, typeFrame, indexframeSelect, 2, data.getData()).execute();

			}
			if (requestCode == 3)
				new TaskSetFrame(MainMagazineActivity.this, layoutCustom3, typeFrame, indexframeSelect, 3, data.getData()).execute();
			if (requestCode == 4)
				new TaskSetFrame(MainMagazineActivity.this, layoutCustom4, typeFrame, indexframeSelect, 4, data.getData()).execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns a square button showing the theme's thumbnail, or null when the theme file is absent
	 * so the caller skips it.
	 */
	public ImageView addStyleButton(final int indexFrame) {
		ImageView btn = new ImageView(MainMagazineActivity.this);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8);
		l.setMargins(10, 10, 10, 10);
		l.gravity = Gravity.CENTER;
		btn.setLayoutParams(l);
		String link = AppUtil.get_Path_Border_Theme() + "/love_theme" + indexFrame + ".png";
		if (Util.checkExitFile(link)) {
			imageLoader.DisplayImage(link, btn, screenWidth / 8);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					// Tapping rebuilds the whole composite with the new theme; setupFrame
					// recomputes ratio from the new image, and slots that hold pictures are
					// reloaded into the new layers.
					indexframeSelect = indexFrame;
					ratio = 1;
					setupFrame();
				}
			});
			return btn;
		}
		return null;
	}

	/**
	 * The file name joins month, day, year, hour, minute and second with no separators, each
	 * field two digits or more, so no two seconds share a name; Calendar.MONTH counts from zero.
	 * Returns an empty string if writing fails.
	 */
	public String savePhoto(Bitmap bmp) {
		// Output folders are created first so the file stream has a folder to write into.
		AppUtil.createAllFolderIfNotExit();
		Calendar c = Calendar.getInstance();
		String mm = fromInt(c.get(Calendar.MONTH));
		String d = fromInt(c.get(Calendar.DATE));
		String y = fromInt(c.get(Calendar.YEAR));
		String h = fromInt(c.get(Calendar.HOUR_OF_DAY));
		String mi = fromInt(c.get(Calendar.MINUTE));
		String s = fromInt(c.get(Calendar.SECOND));
		StringBuilder b = new StringBuilder();
		b.append(mm);
		b.append(d);
		b.append(y);
		b.append(h);
		b.append(mi);
		b.append(s);
		File photo = new File(AppUtil.getPaht_Out_Collage(), b.toString() + ".jpg");
		// try-with-resources closes the stream even when compress or flush throws, and any failure
		// falls through to the empty-string return.
		try (FileOutputStream fos = new FileOutputStream(photo)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// Asks the media scanner to index the new file before its path is returned.
			scanPhoto(photo.toString());
			return photo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Zero-pads to at least two digits under a fixed locale, so 7 becomes 07 with ASCII digits
	 * whatever the device locale, and a four-digit year passes unchanged.
	 */
	public String fromInt(int value) {
		return String.format(Locale.US, "%02d", value);
	}

	/**
	 * From KitKat on, only the single file is handed to the scanner; older versions get a
	 * media-mounted broadcast for the whole external storage root.
	 */
	public void scanPhoto(String imageFileName) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(imageFileName);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
		} else {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}

	/**
	 * Writes a captured bitmap to storage off the UI thread behind a progress dialog, then opens
	 * SaveActivity with the saved path.
	 */
	public class SaveThread extends AsyncTask<Void, Void, Void> {
		public ProgressDialog showLoading;
		Bitmap b;
		private String linkSave = "";
		private boolean share;

		public SaveThread(Bitmap b, boolean share) {
			this.b = b;
			this.share = share;
		}

		/**
		 * Creates the dialog once and makes it non-cancelable, so the user can't dismiss it while
		 * the file is written.
		 */
		public void showDiaglog() {
			if (showLoading == null) {
				showLoading = new ProgressDialog(MainMagazineActivity.this);
				showLoading.setCancelable(false);
			}
			showLoading.show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDiaglog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			linkSave = savePhoto(b);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showLoading.dismiss();
			// savePhoto returns an empty string when writing fails, so then nothing opens and the
			// user stays on this screen.
			if (!linkSave.isEmpty()) {
				Intent saveActivity = new Intent(MainMagazineActivity.this, SaveActivity.class);
				saveActivity.putExtra("linksave", linkSave);
				startActivity(saveActivity);
			}
		}
	}

	/**
	 * Loads one gallery picture into one slot: the matching FrameType helper prepares it in the
	 * background, then the UI thread wraps it in a SandboxView inside the slot container.
	 */
	public class TaskSetFrame extends AsyncTask<Void, Void, Void> {
		CustomLayout parrentLayout;
		Bitmap bitmap;
		int type;
		Context c;
		int numberPic;
		/**
		 * Stored on the SandboxView so a later rebuild can reload the same picture.
		 */
		Uri stream;
		int indexFrame;
		public ProgressDialog showLoading;

		public TaskSetFrame(Context c, CustomLayout parrentLayout, int type, int indexFrame, int numberPic, Uri stream) {
			this.parrentLayout = parrentLayout;
			this.numberPic = numberPic;
			this.type = type;
			this.c = c;
			this.stream = stream;
			this.indexFrame = indexFrame;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDiaglog();
		}

		@Override
		protected void onPostExecute(Void e) {
			super.onPostExecute(e);
			if (showLoading != null)
				showLoading.dismiss();
			// A null bitmap means the helper produced nothing for this slot; the slot keeps its
			// previous content.
			if (bitmap == null) {
				Toast.makeText(c, "Can't select picture", Toast.LENGTH_SHORT).show();
				showLoading.dismiss();
			} else {
				// Old children are removed so the slot holds only the new picture.
				parrentLayout.removeAllViews();
				if (numberPic == 1) {
					// Replacing the field also makes this view the one the choice and done
					// handlers enable or disable for slot 1.
					san1 = new SandboxView(MainMagazineActivity.this, bitmap);
					san1.setStreamBitmap(stream);
					parrentLayout.addView(san1);
				}
				if (numberPic == 2) {
					san2 = new SandboxView(MainMagazineActivity.this, bitmap);
					san2.setStreamBitmap(stream);
					parrentLayout.addView(san2);
				}
				if (numberPic == 3) {
					san3 = new SandboxView(MainMagazineActivity.this, bitmap);
					san3.setStreamBitmap(stream);
					parrentLayout.addView(san3);
				}
				if (numberPic == 4) {
					san4 = new SandboxView(MainMagazineActivity.this, bitmap);
					san4.setStreamBitmap(stream);
					parrentLayout.addView(san4);
				}
				parrentLayout.invalidate();

			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Each helper fills static bitmap fields, and the field for numberPic is read right
			// after the call, while still on the background thread.
			if (type == 1) {
				FrameTypeOneMagazine.prepearImage(c, type, 1, stream);
				bitmap = FrameTypeOneMagazine.bitmap1;
			}

			if (type == 2) {
				FrameTypeTowMagazine.prepearImage(c, indexFrame, numberPic, stream);
				if (numberPic == 1)
					bitmap = FrameTypeTowMagazine.bitmap1;
				if (numberPic == 2)
					bitmap = FrameTypeTowMagazine.bitmap2;
			}

			if (type == 3) {
				FrameTypeThreeMagazine.prepearImage(c, indexFrame, numberPic, stream);
				if (numberPic == 1)
					bitmap = FrameTypeThreeMagazine.bitmap1;
				if (numberPic == 2)
					bitmap = FrameTypeThreeMagazine.bitmap2;
				if (numberPic == 3)
					bitmap = FrameTypeThreeMagazine.bitmap3;
			}

			if (type == 4) {
				FrameTypeFourMagazine.prepearImage(c, indexFrame, numberPic, stream);
				if (numberPic == 1)
					bitmap = FrameTypeFourMagazine.bitmap1;
				if (numberPic == 2)
					bitmap = FrameTypeFourMagazine.bitmap2;
				if (numberPic == 3)
					bitmap = FrameTypeFourMagazine.bitmap3;
				if (numberPic == 4)
					bitmap = FrameTypeFourMagazine.bitmap4;
			}
			return null;
		}

		/**
		 * Same lazy, non-cancelable dialog as in SaveThread, built on the context passed to the
		 * constructor.
		 */
		public void showDiaglog() {
			if (showLoading == null) {
				showLoading = new ProgressDialog(c);
				showLoading.setCancelable(false);
			}
			showLoading.show();
		}
	}
}
