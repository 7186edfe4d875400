/*
 * Grid adapter over InforBorder items. Each cell is a new sizex x sizey FrameLayout holding a
 * centred image at 90% of that size, filled by Glide with a placeholder. The icon comes from the
 * local theme folder when that file exists and from the server otherwise. A tap checks again
 * whether the frame's source file is on disk, opening the collage editor on that frame or the
 * theme screen when it is not.
 */
package com.video.love.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.video.love.AppUtil;
import com.video.love.R;
import com.video.love.ThemeActivity;
import com.video.love.collagephoto.MainMagazineActivity;
import com.video.love.lib.Util;

import java.util.ArrayList;

/**
 * The photo-frame grid: a frame on disk opens the collage editor on it, one still on the server
 * opens the theme screen that downloads it.
 */
public class AdapterFrame extends BaseAdapter {

	private Context activity;
	private ArrayList<InforBorder> listData;
	int sizex;
	int sizey;

	public AdapterFrame(Context a, ArrayList<InforBorder> listData, int sizex, int sizey) {
		activity = a;
		this.listData = listData;
		this.sizex = sizex;
		this.sizey = sizey;
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int index, View view, ViewGroup parent) {
		FrameLayout layout = new FrameLayout(activity);
		layout.setLayoutParams(new AbsListView.LayoutParams(sizex, sizey));
		ImageView image = Util.createImageView(activity, 0, 0, (int) (sizex * 0.9), (int) (sizey * 0.9));
		layout.addView(image);

		final InforBorder item = listData.get(index);
		String icon = AppUtil.get_Path_Border_Theme(item.icon_link);
		// The local copy is preferred; the server URL is used only when that file is missing.
		if (!Util.checkExitFile(icon))
			icon = AppUtil.getURL_SEVER_ICON_THEME(item.icon_link);
		Glide.with(activity).load(icon).placeholder(R.drawable.image_placeholder2).into(image);

		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				// Checked at tap time rather than when the cell was built, so a frame downloaded
				// since then opens directly.
				if (Util.checkExitFile(AppUtil.get_Path_Border_Theme(item.source_link))) {
					intent = new Intent(activity, MainMagazineActivity.class);
					intent.putExtra("type", 1);
					// The frame index is the source name with every non-digit removed:
					// "border7.zip" gives 7. A name with no digits gives an empty string, and
					// parseInt then throws.
					intent.putExtra("current_index_frame",
							Integer.parseInt(item.source_link.replaceAll("\\D", "")));
				} else {
					// The theme screen is opened without extras.
					intent = new Intent(activity, ThemeActivity.class);
				}
				activity.startActivity(intent);
			}
		});
		return layout;
	}
}
