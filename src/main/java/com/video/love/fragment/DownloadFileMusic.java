/*
 * Downloads one music file into the music folder on a background thread, reporting percent
 * progress through a ProgressDialog. doInBackground streams the bytes to the path from target()
 * and records the outcome in flag and finishdownload. onPostExecute shows a failure toast if
 * needed, dismisses and drops the dialog, and refreshes the adapter it was given. cancelDow only
 * sets a flag that the copy loop checks after each read; the loop then stops and the partial file
 * is deleted.
 */
package com.video.love.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.video.love.AppUtil;
import com.video.love.lib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileMusic extends AsyncTask<Void, String, Void> {
	Context mContext;
	ProgressDialog dialog;
	String name;
	String urlString;
	BaseAdapter parent;
	/**
	 * Both start false; an AsyncTask runs only once, so no reset is needed.
	 */
	boolean cancelDownload;
	boolean finishdownload;

	public DownloadFileMusic(Context context, BaseAdapter parent,
			ProgressDialog dialog, String urlString, String name) {
		super();

		this.dialog = dialog;
		this.urlString = urlString;
		this.mContext = context;
		this.name = name;
		this.parent = parent;
		AppUtil.createAllFolderIfNotExit();
	}

	public boolean isFinish() {
		return finishdownload;
	}

	public void cancelDow() {
		cancelDownload = true;
	}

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
			URL url = new URL(urlString);
			URLConnection conexion = url.openConnection();
			conexion.connect();
			// this will be useful so that you can show a typical 0-100%
			// progress bar
			int lenghtOfFile = conexion.getContentLength();
			// download the file; the streams are closed on every path
			String path = target();

			try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
					OutputStream output = new FileOutputStream(path)) {

				byte data[] = new byte[1024];

				long total = 0;

				int count;
				// The read comes before the cancel check, so after a cancel one more chunk may be
				// read and dropped.
				while ((count = input.read(data)) != -1 && !cancelDownload) {
					// With 4096 bytes announced, the third chunk brings total to 3072 and
					// publishes 307200/4096 = 75.
					total = total + count;
					// publishing the progress, when the server gives the length
					if (lenghtOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			}

			// Set only after the streams are closed, so an exception while writing, flushing or
			// closing leaves the outcome to the catch block.
			if (!cancelDownload)
				finishdownload = true;

			if (cancelDownload) {
				Util.deleteDir(new File(path));
			}

		} catch (Exception e) {
			Log.e("Error: ", "" + e.getMessage());
			flag = false;
			// On any failure the partial file is deleted from the same target() path used for the
			// write.
			Util.deleteDir(new File(target()));
			if (!cancelDownload)
				finishdownload = true;
		}

		return null;
	}

	/**
	 * Where the download is written.
	 */
	protected String target() {
		// doInBackground calls this for the write and again for the failure cleanup, so an
		// override changes both together.
		return AppUtil.get_Path_Music(name);
	}

	protected void onProgressUpdate(String... progress) {
		// Runs on the UI thread with the 0-100 value from the copy loop.
		dialog.setProgress(Integer.parseInt(progress[0]));
	}

	@Override
	protected void onPostExecute(Void unused) {

		if (!flag) {
			Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT)
					.show();
		}

		// dismiss the dialog after the file was downloaded
		try {

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		} finally {
			// Cleared in finally, so the reference is dropped even when dismiss throws.
			dialog = null;
		}

		// The adapter is refreshed after success and after failure alike.
		if (parent != null)
			parent.notifyDataSetChanged();
	}
}
