/*
 * Adapter that shows files as rows of a name and an icon, with the folder icon drawn only for
 * directories. Rows are recycled through a ViewHolder stored as the view's tag, so on reused rows
 * getView only rebinds the text, the icon size and the icon.
 */
package com.video.love;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class CustomGridScan extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Overwritten on every getView call; it only holds the row currently being bound.
	 */
	ViewHolder holder;
	private final ArrayList<File> files;
	AssetManager manager;
	boolean change;

	public CustomGridScan(Context c,ArrayList<File> items,boolean change) {
		mContext = c;
		this.change=change;
		files = items;
		manager=mContext.getAssets();

		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Returns 0 for every position, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		holder = null;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_scan, parent, false);
			holder = new ViewHolder();
			holder.textGrid = (TextView) view.findViewById(R.id.name_folder);		
			holder.icon_folder = (ImageView) view.findViewById(R.id.icon_folder);
			holder.textGrid.setText(files.get(position).getName());
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
			holder.textGrid.setText(files.get(position).getName());

		}		
		// The icon is sized to a tenth of ScanMusicActivity.width, on new and recycled rows.
		holder.icon_folder.getLayoutParams().width=ScanMusicActivity.width/10;
		holder.icon_folder.getLayoutParams().height=ScanMusicActivity.width/10;
		if(files.get(position).isDirectory()){
			holder.icon_folder.setBackgroundResource(R.drawable.icon_folder);

		}
			else{
				// Clears the background for plain files, because a recycled row may still show a
				// folder icon from its earlier use.
				holder.icon_folder.setBackgroundResource(0);

			}

		return view;
	}

	protected class ViewHolder {
		public TextView textGrid;
		public ImageView icon_folder;
	}

	/**
	 * Tints the image's current drawable light grey with SRC_ATOP, which colours only its
	 * non-transparent pixels, then sets that same drawable as the view's background.
	 */
	public void changeColor(ImageView img, Bitmap bm) {
		Drawable mDrawable = img.getDrawable().getCurrent();
		mDrawable.setColorFilter(Color.parseColor("#d3d3d3"),
				PorterDuff.Mode.SRC_ATOP);
		img.setBackgroundDrawable(mDrawable);
	}
}
