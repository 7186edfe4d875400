/*
 * Downloads one border theme file from a URL into the border theme folder on a background thread,
 * driving a circular progress bar inside a dialog. onPreExecute shows the dialog, doInBackground
 * streams the bytes and records the outcome in flag and finishdownload, and onPostExecute reads
 * both on the UI thread. On success it removes the entry from the shared list and refreshes the
 * ThemeActivity adapter; on failure it shows a toast and deletes the file. cancelDow, called from
 * the dialog's dismiss listener, makes the copy loop stop, and the partial file is then removed.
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
import com.video.love.ThemeActivity;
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

public class DownloadFileBorder2 extends AsyncTask<Void, String, Void> {
	Context mContext;
	Dialog dialog;
	String name;
	String urlString;
	View parent;
	int index;
	CircularProgressBar bar;
	/**
	 * Set by cancelDow on the UI thread and read by the copy loop between chunks.
	 */
	boolean cancelDownload;
	/**
	 * Becomes true whenever the task ends without a cancel, even when it failed; the dismiss
	 * listener uses isFinish to choose between cancelling and refreshing.
	 */
	boolean finishdownload;

	public DownloadFileBorder2(Context context,
			ArrayList<InforBorder> listData, int index, View parent,
			Dialog dialog, CircularProgressBar bar, String urlString,
			String name) {
		super();

		this.dialog = dialog;
		this.urlString = urlString;
		this.mContext = context;
		this.name = name;
		this.bar = bar;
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
	 * Reset to true in onPreExecute and cleared by any exception in doInBackground; onPostExecute
	 * picks its success or failure path from it.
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
			// Only spaces are escaped, so "a b.zip" becomes "a%20b.zip".
			urlString = urlString.replace(" ", "%20");
			// The target must resolve inside the border theme folder, so a name containing ".."
			// that leads out of it throws here and takes the failure path before any network
			// access.
			if (!isInsideFolder(AppUtil.get_Path_Border_Theme(),
					AppUtil.get_Path_Border_Theme(name)))
				throw new IOException("Invalid file name: " + name);
			URL url = new URL(urlString);
			URLConnection conexion = url.openConnection();
			conexion.connect();
			// this will be useful so that you can show a typical 0-100%
			// progress bar
			int lenghtOfFile = conexion.getContentLength();
			// download the file; the streams are closed on every path
			try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
					OutputStream output = new FileOutputStream(
							AppUtil.get_Path_Border_Theme(name))) {

				byte data[] = new byte[1024];

				long total = 0;

				int count;
				// The read happens before the cancel check, so after a cancel at most one more
				// chunk is read and then discarded, not written.
				while ((count = input.read(data)) != -1 && !cancelDownload) {
					// total is a long so total*100 cannot overflow; with 2048 bytes announced, the
					// first 1024-byte chunk publishes 1024*100/2048 = 50.
					total = total + count;
					// publishing the progress, when the server gives the length
					if (lenghtOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}
				// Also reached when the stream ends early, so a short body still counts as
				// finished.
				if (!cancelDownload)
					finishdownload = true;
				output.flush();
				output.close();
				input.close();
			}

			String path = AppUtil.get_Path_Border_Theme(name);

			// A cancelled copy leaves a partial file behind, which is deleted here.
			if (cancelDownload) {
				Util.deleteDir(new File(path));
			}

		} catch (Exception e) {
			Log.e("Error: ", "" + e.getMessage());
			// Any failure lands here, including the folder check; finished is still set unless
			// cancelled, so the dismiss listener does not treat a failure as a cancel.
			flag = false;

			if (!cancelDownload)
				finishdownload = true;
		}

		return null;
	}

	protected void onProgressUpdate(String... progress) {
		// Runs on the UI thread with the percentage string from the copy loop.
		bar.setProgress(Integer.parseInt(progress[0]));
	}

	@Override
	protected void onPostExecute(Void unused) {
		try {
			if (flag) {
				if (!finishdownload) {

				}
			}
		} catch (Exception e) {
			Log.e("xx", e.getMessage());
		}
		// The entry is removed and the adapter refreshed only when no exception occurred and the
		// copy was not cancelled.
		if (flag) {
			if (finishdownload) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						// The size check keeps remove from throwing if the list shrank after this
						// task was created.
						if (index < listData.size()) {
							listData.remove(index);
						}
						ThemeActivity.adapter.notifyDataSetChanged();
					}
				});

				if (DialogMessageDown.cancelTextDownload != null)
					DialogMessageDown.cancelTextDownload.setText("OK Completed");
			}
		}

		if (!flag) {
			Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT)
					.show();

			String path = AppUtil.get_Path_Border_Theme(name);

			// The folder check is repeated, so a rejected name never reaches deleteDir.
			if (isInsideFolder(AppUtil.get_Path_Border_Theme(), path))
				Util.deleteDir(new File(path));

		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links; the trailing separator stops a sibling from
	 * matching by prefix, e.g. base /a/b against target /a/bc/f fails because the prefix is /a/b/.
	 * Any I/O error counts as outside.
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
