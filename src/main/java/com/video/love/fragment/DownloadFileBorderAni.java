/*
 * Downloads one animation theme archive into the animation theme folder on a background thread,
 * then unpacks it on the UI thread. onPreExecute shows the dialog, doInBackground writes the bytes
 * to the name plus ".ip" and records the outcome in flag and finishdownload. onPostExecute unzips
 * and deletes the archive, then either removes the entry from the shared list and refreshes the
 * ThemeAnimationActivity adapter or shows a failure toast. cancelDow, called when the dialog is
 * dismissed early, stops the copy loop, and the partial archive is deleted.
 */
package com.video.love.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.video.love.AppUtil;
import com.video.love.DialogMessageDown;
import com.video.love.ThemeAnimationActivity;
import com.video.love.lib.Util;
import com.video.love.libbarcirle.CircularProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadFileBorderAni extends AsyncTask<Void, String, Void> {
	Context mContext;
	Dialog dialog;
	String name;
	String urlString;
	CircularProgressBar bar;
	View parent;
	int index;
	/**
	 * Set by cancelDow on the UI thread and checked by the copy loop after every read.
	 */
	boolean cancelDownload;
	/**
	 * True once the task ends without a cancel, failure included; the dismiss listener reads it
	 * through isFinish.
	 */
	boolean finishdownload;

	public DownloadFileBorderAni(Context context,
			ArrayList<InforBorder> listData, int index, View parent,
			Dialog dialog, CircularProgressBar bar, String urlString,
			String name) {
		super();

		this.dialog = dialog;
		this.bar = bar;
		this.urlString = urlString;
		this.mContext = context;
		this.name = name;
		this.parent = parent;

		AppUtil.createAllFolderIfNotExit();
		cancelDownload = false;
		finishdownload = false;

		this.index = index;
		this.listData = listData;
	}

	public boolean isFinish() {
		return finishdownload;
	}

	public void cancelDow() {
		cancelDownload = true;
		this.cancel(true);
	}

	private ArrayList<InforBorder> listData;

	/**
	 * Cleared by any exception in doInBackground and by a failed unzip in onPostExecute.
	 */
	boolean flag = true;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
		flag = true;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			urlString = urlString.replace(" ", "%20");
			// For name "rose" this gives the folder path plus "/rose.ip"; onPostExecute rebuilds
			// the same expression twice, so all three must stay identical.
			String path = AppUtil.getPath_Ani_Theme() + "/" + name + ".ip";
			// A name that resolves outside the animation folder throws before any network access
			// and takes the failure path.
			if (!isInsideFolder(AppUtil.getPath_Ani_Theme(), path))
				throw new IOException("Invalid file name: " + name);
			URL url = new URL(urlString);
			URLConnection conexion = url.openConnection();
			conexion.connect();
			// this will be useful so that you can show a typical 0-100%
			// progress bar
			int lenghtOfFile = conexion.getContentLength();
			// download the file; the streams are closed on every path
			try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
					OutputStream output = new FileOutputStream(path)) {

				byte data[] = new byte[1024];

				long total = 0;

				int count;
				// The read comes before the cancel check, so after a cancel one more chunk may be
				// read and dropped.
				while ((count = input.read(data)) != -1 && !cancelDownload) {
					// With 3000 bytes announced, after two chunks total is 2048 and the published
					// value is 204800/3000 = 68.
					total = total + count;
					// publishing the progress, when the server gives the length
					if (lenghtOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}
				if (!cancelDownload)
					finishdownload = true;
				output.flush();
				output.close();
				input.close();
			}

			// Removes the partial archive left by a cancelled copy.
			if (cancelDownload) {
				Util.deleteDir(new File(path));
			}

		} catch (Exception e) {
			Log.e("Error: ", "" + e.getMessage());
			// Finished is still set after a failure unless cancelled, so the dismiss listener
			// takes its refresh branch.
			flag = false;
			if (!cancelDownload)
				finishdownload = true;

		}

		return null;
	}

	protected void onProgressUpdate(String... progress) {
		bar.setProgress(Integer.parseInt(progress[0]));
	}

	@Override
	protected void onPostExecute(Void unused) {

		// unpack the downloaded archive and remove it; an archive that does not unpack fails
		// the download
		try {
			// Runs on the UI thread only after a complete, uncancelled download; because flag may
			// change here, the checks below see the unzip result.
			if (flag) {
				if (finishdownload) {
					String path = AppUtil.getPath_Ani_Theme() + "/" + name
							+ ".ip";
					if (!Util.unzip(path, AppUtil.getPath_Ani_Theme()))
						flag = false;
					Util.deleteDir(new File(path));
				}
			}
		} catch (Exception e) {
			// An exception from unzip or deleteDir is only logged and leaves flag true, so the
			// success branch below still runs.
			Log.e("xx", e.getMessage());
		}

		if (flag) {
			if (finishdownload) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						// The size check keeps remove from throwing if the list shrank after this
						// task was created.
						if (index < listData.size()) {
							listData.remove(index);
						}
						ThemeAnimationActivity.adapter.notifyDataSetChanged();
					}
				});

				if (DialogMessageDown.cancelTextDownload != null)
					DialogMessageDown.cancelTextDownload.setText("OK Completed");
			}
		}

		// When unzip failed the archive is already gone; this cleanup covers failures in
		// doInBackground.
		if (!flag) {
			Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT)
					.show();

			String path = AppUtil.getPath_Ani_Theme() + "/" + name + ".ip";

			if (isInsideFolder(AppUtil.getPath_Ani_Theme(), path))
				Util.deleteDir(new File(path));

		}
	}

	/**
	 * Canonical paths resolve ".." and links; the added separator makes /a/bc/f fail against base
	 * /a/b. An I/O error counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
