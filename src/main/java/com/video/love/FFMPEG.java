/*
 * Keeps one process-wide FFmpeg handle and the running task in static fields. getInstance creates
 * the holder and loads FFmpeg on its first call only; cancel stops whatever task a caller stored
 * in task, then forgets it, ignoring any error.
 */
package com.video.love;

import android.content.Context;
import android.util.Log;

import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFtask;

public class FFMPEG {
	public static FFmpeg ffmpeg;
	public static FFtask task;
 


	private static FFMPEG INSTANCE = null;

	public static FFMPEG getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new FFMPEG();
			loadBinaryFFmpeg(context);

		}
		return INSTANCE;

	}

	public static  void  cancel(){
		try {
			if(task!=null){
				
				task.sendQuitSignal();
				boolean result=task.isProcessCompleted();
				boolean result1 =ffmpeg.killRunningProcesses(task);
				Log.d("XXXXX","task-ffmpeg "+result1+result);
				task=null;
			}	
		} catch (Exception e) {
			e.getMessage();
		}
		

	}

	public static void loadBinaryFFmpeg(Context context) {
		ffmpeg = FFmpeg.getInstance(context);
		FFmpeg.getInstance(context).isSupported();
	}
}
