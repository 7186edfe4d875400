/*
 * Shows a full-screen list of music track names, starting with the files already in the music
 * folder, under a header bar that opens ScanMusicActivity. Each row checks at draw time whether
 * its file exists: present tracks are drawn black, missing ones grey with a "Download: " prefix.
 * Tapping a present track, or getting a path back from the scan screen, runs addMusic, which mixes
 * that audio into the editor's unaffected video with FFmpeg and returns the result to the caller.
 * Tapping a missing track starts DownloadFileMusic with the shared adapter, so the row can change
 * once the file arrives.
 */
package com.video.love;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.love.fragment.DownloadFileMusic;
import com.video.love.lib.Util;

import java.io.File;
import java.util.ArrayList;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

/**
 * The tracks in the music folder, then the server's new ones, and an entry to pick a file on the
 * device. A track not on disk is downloaded on tap; one on disk is added to the video.
 */
public class ListMusicActivity extends Activity {
    /**
     * Static, so LoadInforMusic can append the server's tracks and refresh the list.
     */
    public static ArrayList<String> arrayMusic = new ArrayList<>();
    /**
     * Static next to arrayMusic; because getView checks the disk on every draw, refreshing this
     * adapter after a download turns the row black without rebuilding the list.
     */
    public static ArrayAdapter<String> adapter;
    /**
     * Request code that lets onActivityResult tell the scan screen's answer apart.
     */
    final int KEY_SCAN_MUSIC = 1;
    /**
     * The dialog addMusic shows while FFmpeg runs; onFinish dismisses it after either success or
     * failure.
     */
    ProgressDialog progressStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        FrameLayout layoutRoot = new FrameLayout(this);
        layoutRoot.setBackgroundColor(Color.WHITE);
        setContentView(layoutRoot);

        // Header over the top tenth of the screen: with height 1920 the box is 192 tall and
        // centred at 864..1056, and y = -960 + 96 = -864 moves it up to 0..192.
        TextView scan = Util.createTextViewCenter(this, 0, -height / 2 + height / 20, width, height / 10);
        scan.setGravity(Gravity.CENTER);
        scan.setBackgroundColor(Color.parseColor("#98cff4"));
        scan.setTextColor(Color.BLACK);
        scan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        scan.setText("Music on device...");
        layoutRoot.addView(scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ListMusicActivity.this, ScanMusicActivity.class), KEY_SCAN_MUSIC);
            }
        });

        ListView listView = new ListView(this);
        // The list takes the other nine tenths and is pinned to the bottom, so it starts just
        // under the header.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height - height / 10);
        params.gravity = Gravity.BOTTOM;
        listView.setLayoutParams(params);
        layoutRoot.addView(listView);
        // An empty layer added after the list, so it draws above it; LoadInforMusic is given it.
        FrameLayout layoutLoad = new FrameLayout(this);
        layoutRoot.addView(layoutLoad);

        // A new list on every onCreate, so a recreated screen does not keep names left in the
        // static field.
        arrayMusic = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable; the list then starts
        // empty.
        File[] tracks = new File(AppUtil.get_Path_Music()).listFiles();
        if (tracks != null)
            for (File track : tracks)
                arrayMusic.add(track.getName());
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayMusic) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                boolean onDisk = Util.checkExitFile(AppUtil.get_Path_Music(getItem(position)));
                view.setTextColor(onDisk ? Color.BLACK : Color.GRAY);
                view.setText((onDisk ? "" : "Download: ") + getItem(position));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from the same list the adapter shows, so the tapped position matches the
                // row's name.
                String name = arrayMusic.get(position);
                if (Util.checkExitFile(AppUtil.get_Path_Music(name))) {
                    addMusic(AppUtil.get_Path_Music(name));
                    return;
                }
                // A 0 to 100 horizontal bar that can't be cancelled, so no other row can be tapped
                // while a file downloads.
                ProgressDialog progressDialog = new ProgressDialog(ListMusicActivity.this);
                progressDialog.setMessage("Downloading file. Please wait...");
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                new DownloadFileMusic(ListMusicActivity.this, adapter, progressDialog,
                        AppUtil.getURL_SEVER_MUSIC_DATA(name), name).execute();
            }
        });
        // Started after the adapter is attached, so anything it adds lands in a list already on
        // screen.
        new LoadInforMusic(this, listView, layoutLoad, true).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty scan result leaves this screen as it is.
        if (requestCode == KEY_SCAN_MUSIC && resultCode == RESULT_OK && data != null)
            addMusic(data.getStringExtra("link_audio"));
    }

    /**
     * Adds the track to the video without effect; on success the screen closes with the new video
     * and the track, on failure it stays.
     */
    void addMusic(final String linkAudio) {
        // Read from the editor's static state, so this screen must be opened after
        // EditVideoActivity has filled VIDEO_INFOR_CONTAIN.
        String linkVideo = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkVideoNoEffect;
        // Always the same temp name, so each add overwrites the previous music.mp4.
        final String output = AppUtil.getPath_Out_Temp("music.mp4");
        // Both lengths are in milliseconds and are 0 when a file can't be read.
        String[] command = CalulatorRender.getCommandAddAudio(linkVideo, linkAudio, output,
                Util.getDurationVideo(linkVideo), Util.getDurationVideo(linkAudio));
        progressStatus = ProgressDialog.show(this, "Add Music", "", true);
        // Called for its side effect of setting FFMPEG.ffmpeg before it is used on the next line.
        FFMPEG.getInstance(this);
        // The running task goes into the shared static FFMPEG.task.
        FFMPEG.task = FFMPEG.ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
            @Override
            public void onProgress(String s) {
                progressStatus.setMessage("Processing\n" + s);
            }

            @Override
            public void onSuccess(String s) {
                // The caller must read these exact keys: "link_video" for the new file and
                // "linkAudio" for the track.
                Intent intent = new Intent();
                intent.putExtra("link_video", output);
                intent.putExtra("linkAudio", linkAudio);
                setResult(RESULT_OK, intent);
                finish();
            }

            // On failure the screen stays open, so another track can be tried.
            @Override
            public void onFailure(String s) {
                Toast.makeText(ListMusicActivity.this, "Can't add music", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                progressStatus.dismiss();
            }
        });
    }
}
