/*
 * Builds a download dialog with no title: the caller's circular progress bar at the top, a
 * "Download..." label below it and a green "Cancel Download" bar at the bottom that closes the
 * dialog. The newest dialog and the cancel label are kept in static fields, so each call replaces
 * what the previous call stored.
 */
package com.video.love;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.video.love.libbarcirle.CircularProgressBar;

public class DialogMessageDown {
	static Dialog dialog;
	public static TextView cancelTextDownload;
	
	/**
	 * w and h are the dialog window size in pixels. Every child size and margin is a fraction of
	 * w, except the progress bar's top margin, which uses MenuActivity.witdhScreen. Example: w=600
	 * gives a 120x120 progress bar, the label 144 px from the top and a 360x60 cancel bar 18 px
	 * above the bottom.
	 */
	public static Dialog createDialogDownload(Context context,	CircularProgressBar pb, int w, int h) {
		dialog = new Dialog(context, R.style.NewDialog);
		final Dialog dialogShown = dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_show_music);
		dialog.getWindow().setLayout(w, h);

		// Back presses and outside touches do not close it; the cancel bar's click is the way out
		// built here.
		dialog.setCancelable(false);
		FrameLayout layoutRoot = (FrameLayout) dialog.findViewById(R.id.layout_root_dialog);
		layoutRoot.setBackgroundResource(R.drawable.corner_background);

		FrameLayout.LayoutParams lp_pb = new FrameLayout.LayoutParams(
				(int)(w*0.2),(int)(w*0.2));
		lp_pb.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		lp_pb.topMargin = (int) (0.03 * MenuActivity.witdhScreen);
		pb.setLayoutParams(lp_pb);
		// pb must not already have a parent, since addView throws for a view attached elsewhere.
		layoutRoot.addView(pb);

		TextView textDownload = new TextView(context);
		FrameLayout.LayoutParams params_WC = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params_WC.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		params_WC.topMargin = (int) (0.24 * w);
		textDownload.setLayoutParams(params_WC);
		textDownload.setTextAppearance(context,
				android.R.style.TextAppearance_Small);
		textDownload.setTextColor(Color.parseColor("#1cf2cc"));
		textDownload.setText("Download...");
		layoutRoot.addView(textDownload);

		 
		FrameLayout frame = new FrameLayout(context);
		FrameLayout.LayoutParams paramsF = new FrameLayout.LayoutParams(
				(int) (w * 0.6), (int) (w * 0.1));
		frame.setBackgroundColor(Color.parseColor("#58c556"));
		paramsF.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		paramsF.bottomMargin = (int) (w * 0.03);
		frame.setLayoutParams(paramsF);

		cancelTextDownload = new TextView(context);
		FrameLayout.LayoutParams params_w_geoMove = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params_w_geoMove.gravity = Gravity.CENTER;
		cancelTextDownload.setLayoutParams(params_w_geoMove);
		cancelTextDownload.setTextAppearance(context,android.R.style.TextAppearance_Medium);
		cancelTextDownload.setTextColor(Color.parseColor("#ffffff"));
		cancelTextDownload.setText("Cancel Download");
		frame.addView(cancelTextDownload);
		layoutRoot.addView(frame);
		

		// Only dismisses this frame's own dialog, which a later call may have replaced in the
		// static reference, and clears that reference. The finally block clears it even when
		// dismissing fails.
		frame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if (dialogShown != null) {
						if (dialogShown.isShowing()) {
							dialogShown.dismiss();
							dialog=null;
						}
					}
				}
				catch (IllegalArgumentException ex) {
				}
				catch (Exception ex) {
					dialog=null;

				} finally {
					dialog=null;
				}
				
			}
		});	
	
		return dialog;
	}
}
