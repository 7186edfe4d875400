package com.video.love.fragment;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;

import com.video.love.AppUtil;
import com.video.love.EditVideoActivity;

/**
 * Downloads one effect clip into the effect folder as DownloadFileMusic downloads a track; once
 * done the download mark goes, so the next tap applies the effect.
 */
public class DownloadEffect extends DownloadFileMusic {
	ImageView markDownload;

	public DownloadEffect(EditVideoActivity context, ImageView markDownload,
			ProgressDialog dialog, String urlString, String name) {
		super(context, null, dialog, urlString, name);
		this.markDownload = markDownload;
	}

	@Override
	protected String target() {
		return AppUtil.get_Path_Effect_Video(name);
	}

	@Override
	protected void onPostExecute(Void unused) {
		super.onPostExecute(unused);
		if (flag && finishdownload)
			markDownload.setVisibility(View.GONE);
	}
}
