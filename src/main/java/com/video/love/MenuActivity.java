/*
 * Start screen that records the screen size in static fields, makes sure the app folders exist and
 * shows two centred buttons. "Make Video" opens the system picker for several images.
 * onActivityResult collects the picked Uris and writeInputImages turns them into numbered JPEGs in
 * the input image folder. renderPhotos then runs the FFmpeg command from CalulatorRender and opens
 * EditVideoActivity on the result. "Photo Frames" opens ListFrameActivity.
 */
package com.video.love;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.video.love.lib.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

/**
 * The start screen: makes the app folders and offers the two ways in, a video from photos and
 * the photo frames.
 */
public class MenuActivity extends Activity {
    /**
     * Public and static so other code can read the screen size; it stays 0 until this screen's
     * onCreate runs.
     */
    public static int witdhScreen;
    public static int heightScreen;
    final int KEY_PICK_PHOTOS = 1;
    ProgressDialog progressStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        // Folders are made before anything is written to them.
        AppUtil.createAllFolderIfNotExit();

        FrameLayout layoutRoot = new FrameLayout(this);
        layoutRoot.setBackgroundColor(Color.parseColor("#ffe4e1"));
        setContentView(layoutRoot);
        // The buttons sit heightScreen/10 above and below the centre: with height 1920 their
        // centres are 384 px apart and each is 240 tall, leaving a 144 px gap.
        addButton(layoutRoot, "Make Video", -heightScreen / 10, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, KEY_PICK_PHOTOS);
            }
        });
        addButton(layoutRoot, "Photo Frames", heightScreen / 10, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, ListFrameActivity.class));
            }
        });
    }

    void addButton(FrameLayout layoutRoot, String text, int y, View.OnClickListener listener) {
        // Each button is 60% of the screen wide and an eighth of it high.
        TextView button = Util.createTextViewCenter(this, 0, y, (int) (witdhScreen * 0.6), heightScreen / 8);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.parseColor("#cf6766"));
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setText(text);
        button.setOnClickListener(listener);
        layoutRoot.addView(button);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != KEY_PICK_PHOTOS || resultCode != RESULT_OK || data == null)
            return;
        ArrayList<Uri> photos = new ArrayList<>();
        // A multiple pick arrives as ClipData and a single pick only through getData, so both are
        // checked.
        ClipData clip = data.getClipData();
        if (clip != null)
            for (int i = 0; i < clip.getItemCount(); i++)
                photos.add(clip.getItemAt(i).getUri());
        else if (data.getData() != null)
            photos.add(data.getData());
        // A count of zero covers both an empty pick and photos that all failed to decode.
        if (writeInputImages(photos) == 0) {
            Toast.makeText(this, "No photo selected", Toast.LENGTH_SHORT).show();
            return;
        }
        renderPhotos();
    }

    /**
     * Writes the photos that decode, in their order, as input_image/0.jpg, 1.jpg…, after removing
     * earlier ones. Returns how many were written.
     */
    int writeInputImages(ArrayList<Uri> photos) {
        // The old folder is wiped so frames from an earlier pick can't enter the new video; it is
        // then made again, because deleteDir also removes the folder itself.
        Util.deleteDir(new File(AppUtil.get_PathInput_Image()));
        AppUtil.createAllFolderIfNotExit();
        int count = 0;
        for (Uri photo : photos) {
            // Downsampled by powers of two while both sides stay at least 960: a 4000x3000 photo
            // decodes at 2000x1500.
            Bitmap bitmap = Util.decodeUri(this, photo, 960);
            if (bitmap == null)
                continue;
            // Named by count rather than by list position, so a skipped photo leaves no gap in
            // 0.jpg, 1.jpg…; a failed write does not advance count, so the next photo reuses its
            // number.
            try (OutputStream out = new FileOutputStream(String.format(AppUtil.getPrefixInputImage(), count))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                count++;
            } catch (Exception e) {
            }
            // Only the file is needed once it is written, so the bitmap's memory is released here.
            Util.recyleBitmap(bitmap);
        }
        return count;
    }

    /**
     * Renders the photos one second each, then opens the editor on the result.
     */
    void renderPhotos() {
        final String output = AppUtil.getPath_Out_Temp("video.mp4");
        progressStatus = ProgressDialog.show(this, "Make Video", "", true);
        FFMPEG.getInstance(this);
        FFMPEG.task = FFMPEG.ffmpeg.execute(CalulatorRender.getCommandPhotosToVideo(1, output), new ExecuteBinaryResponseHandler() {
            @Override
            public void onProgress(String s) {
                progressStatus.setMessage("Processing\n" + s);
            }

            @Override
            public void onSuccess(String s) {
                Intent intent = new Intent(MenuActivity.this, EditVideoActivity.class);
                intent.putExtra("KEY_LINK_VIDEO", output);
                // Gives the editor the same per-photo length of 1 that was passed to the command.
                intent.putExtra("KEY_DURATION", 1f);
                startActivity(intent);
            }

            @Override
            public void onFailure(String s) {
                Toast.makeText(MenuActivity.this, "Video can't create", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Runs after either success or failure, so the dialog always closes.
                progressStatus.dismiss();
            }
        });
    }
}
