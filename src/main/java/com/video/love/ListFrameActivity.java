/*
 * Full-screen activity that lists photo frames in a two-column grid under a white title bar.
 * Frames found on storage are added first, then LoadFrameThread is started with the same adapter
 * and list, so both feed one grid.
 */
package com.video.love;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.video.love.fragment.AdapterFrame;
import com.video.love.fragment.InforBorder;
import com.video.love.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class ListFrameActivity extends Activity {
	ArrayList<InforBorder> listItem = new ArrayList<InforBorder>();
 	GridView gridView;
 	int witdhScreen ,heightScreen;
	FrameLayout layoutRoot;
	public static AdapterFrame adapterFrame;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.list_frame_layout);		
		layoutRoot= (FrameLayout) findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));

		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();
		FrameLayout layerTop=Util.createLayerTop(this, 0, 0, witdhScreen, (int)(heightScreen*0.07));
		layerTop.setBackgroundColor(Color.parseColor("#ffffff"));
		TextView txTitle=Util.createTextViewCenter(this, 0, 0, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		txTitle.setTextColor(Color.WHITE);
		txTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		txTitle.setText("Photo Frames");
		txTitle.setTextColor(Color.BLACK);
		layerTop.addView(txTitle);
		layoutRoot.addView(layerTop);
		
		gridView=new GridView(this);		
		// The grid fills the height left under the title bar. Example: a 1920 px screen gives a
		// 134 px bar (the int of 134.4) and a grid 1785 px tall starting 134 px down.
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(heightScreen-heightScreen*0.07));
		params.gravity=Gravity.TOP;
		params.topMargin=(int)(heightScreen*0.07);
		gridView.setLayoutParams(params);
		gridView.setNumColumns(2);	
		layoutRoot.addView(gridView);
	
		// adapterFrame is static and so outlives this activity. It is replaced here so a previous
		// activity's adapter is never reused.
		// Each cell is half the screen width to match the two columns.
		adapterFrame=new AdapterFrame(this, listItem, witdhScreen/2, witdhScreen/2);
		gridView.setAdapter(adapterFrame);
		loadBorderFromSdcard();
		
		LoadFrameThread threaLoadFrame=new LoadFrameThread(this, adapterFrame, listItem);
		threaLoadFrame.execute(new String[0]);
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Adds one InforBorder for each file in the border folder whose name contains icon_ and .png
	 * or .jpg. Names are matched with contains, so these tags may sit anywhere in a name. A file
	 * BitmapFactory cannot decode is deleted; for the rest the link is the name without icon_, so
	 * icon_7.png gives 7.png.
	 */
	public void loadBorderFromSdcard()
	{
		String path_icon = AppUtil.get_Path_Border_Theme();

		File fileIcon = new File(path_icon);
		// Creates only the last folder level if it is absent; listFiles still returns null when
		// the path is not a readable directory, and the null check covers that.
		fileIcon.mkdir();
		File[] list = fileIcon.listFiles();
	
		int witdhBitmap=witdhScreen;
		if (list != null && list.length > 0) {
			for (int i = 0; i < list.length; i++) {
				String namePhoto = list[i].getName();
				if (namePhoto.contains("icon_")
						&& (namePhoto.contains(".png") || namePhoto
								.contains(".jpg"))) {
					Bitmap bm = BitmapFactory.decodeFile(list[i].getPath());
					if (bm == null) {
						Util.deleteDir(new File(list[i].getPath()));
					} else {
						String linkBorder = namePhoto.replace("icon_", "");
						InforBorder item = new InforBorder(linkBorder,
								list[i].getName(), 0, 0, 0, 0);
						listItem.add(item);
						// Refreshes the grid after each added item; adapterFrame must already be
						// set, which onCreate does before calling this method.
						adapterFrame.notifyDataSetChanged();
					}

				}
			}
		}
	}

}
