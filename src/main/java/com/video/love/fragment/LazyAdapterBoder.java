/*
 * Builds one grid cell per border theme entry: an icon loaded by Glide sits under a full-size
 * clickable overlay. Clicking the overlay opens a download dialog with a circular progress bar,
 * starts a DownloadFileBorder2 for that entry, and saves the displayed icon bitmap into the border
 * theme folder. When the dialog is dismissed, its listener asks the downloader whether it
 * finished; if not, it cancels it and deletes the saved icon, otherwise it refreshes the grid. The
 * downloader itself removes the entry from the shared list on success.
 */
package com.video.love.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.video.love.AppUtil;
import com.video.love.DialogMessageDown;
import com.video.love.MenuActivity;
import com.video.love.R;
import com.video.love.lib.Util;
import com.video.love.libbarcirle.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;

public class LazyAdapterBoder extends BaseAdapter {

	private Context activity;
	private ArrayList<InforBorder> listData;
	/**
	 * Static and reassigned by every constructor, so all instances use the inflater from the
	 * latest context.
	 */
	private static LayoutInflater inflater = null;

	int sizex;
	int sizey;

	public LazyAdapterBoder(Context a, ArrayList<InforBorder> listData,
			int sizex, int sizey) {
		activity = a;
		this.listData = listData;
		this.sizex = sizex;
		this.sizey = sizey;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the InforBorder entry.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int index, View view, ViewGroup parent) {
		// A new cell is inflated on every call and the recycled view is ignored, so each call also
		// adds a fresh click listener and starts a fresh Glide load.
		View itemView = inflater.inflate(R.layout.item_frame1, null);

		FrameLayout layout = (FrameLayout) itemView
				.findViewById(R.id.layout_item);
		
		layout.setBackgroundColor(Color.WHITE);

		layout.getLayoutParams().width = sizex;
		layout.getLayoutParams().height = sizey;

		final ImageView image = new ImageView(activity);
		// With sizex 200 the image is 170 by 170 pixels, centred, then moved 10 pixels left and 20
		// up by the negative margins.
		FrameLayout.LayoutParams paramsImg = new FrameLayout.LayoutParams(
				(int) (sizex * 0.85), (int) (sizex * 0.85));

		paramsImg.leftMargin = -(int) (sizex * 0.05);
		paramsImg.topMargin = -(int) (sizex * 0.1);

		paramsImg.gravity = Gravity.CENTER;

		image.setLayoutParams(paramsImg);
		layout.addView(image);

		final ImageView icon_download = new ImageView(activity);

		FrameLayout.LayoutParams paramsSubZoom = new FrameLayout.LayoutParams(
				sizex, sizey);

		icon_download.setLayoutParams(paramsSubZoom);
		// Gravity still applies although set after setLayoutParams, because the view holds this
		// same params object.
		paramsSubZoom.gravity = Gravity.TOP | Gravity.LEFT;

		icon_download.setBackgroundResource(R.drawable.item_background1);

		layout.addView(icon_download);

		final String urlIcon = AppUtil
				.getURL_SEVER_ICON_THEME(listData.get(index).icon_link);

		Glide.with(activity).load(urlIcon).centerCrop()
				.placeholder(R.drawable.image_placeholder2).crossFade()
				.into(image);

		icon_download.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				CircularProgressBar mProgress;
				mProgress = new CircularProgressBar(activity);
				// With a screen width of 1080 the dialog is 972 wide and 972*3/4.5 = 648 high.
				Dialog dialog = DialogMessageDown
						.createDialogDownload(
								activity,
								mProgress,
								(int) (MenuActivity.witdhScreen * 0.9),
								(int) (MenuActivity.witdhScreen * 0.9 * 3.0f / 4.5f));

				dialog.show();
				mProgress.setProgress(0f);

				 String linkTheme = AppUtil
				 .getURL_SEVER_DATA_THEME(listData
				 .get(index).source_link);

				// The entry's source_link is also the file name, so the downloader checks and
				// writes exactly this name.
				final DownloadFileBorder2 downloader = new DownloadFileBorder2(
						activity, listData, index, icon_download, dialog,
						mProgress, linkTheme, listData.get(index).source_link);

				// execute returns at once, so the icon below is saved on the UI thread while the
				// download runs.
				downloader.execute();

				// keep the icon next to the downloaded theme
				Bitmap bt = Util.getBitmapFromView(image);

				// Stored under the icon_link name, which the dismiss listener uses to delete the
				// icon again on cancel.
				Util.savePhotoBitmapFullPaht(bt,
						AppUtil.get_Path_Border_Theme(),
						listData.get(index).icon_link);

				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// isFinish is also true after a failed download, so a failure takes the
						// refresh branch, not the cancel branch.
						if (!downloader.isFinish()) {
							downloader.cancelDow();
							Toast.makeText(activity, "Download is canceled",
									Toast.LENGTH_SHORT).show();

							Util.deleteDir(new File(linkTheme));

							Util.deleteDir(new File(AppUtil
									.get_Path_Border_Theme(listData
											.get(index).icon_link)));

						} else {
							notifyDataSetChanged();
						}
					}
				});

			}
		});

		return itemView;
	}
}
