/*
 * Full-screen player for a video file whose path arrives in the "KEY_LINK_VIDEO" extra. onCreate
 * first records the screen size in static fields, so initVideoView and initTitle must run after
 * it, because both size their views from those values. Once prepared, the video loops. A top bar
 * goes back to MenuActivity or shares the file through a FileProvider URI, and an ad banner sits
 * at the bottom. If the file check fails, the activity finishes at once, and onDestroy stops
 * playback and strips drawables from the whole view tree.
 */
package com.video.love;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.video.love.lib.Util;

import java.io.File;

public class SaveActivity extends Activity {
    MediaController mediaControls;
    public static int witdhScreen;
    public static int heightScreen;
    FrameLayout videoLayout;
    FrameLayout layoutRoot;
    String linkVideo;
    VideoView myVideo;
    private int position = 0;
    AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, because Android throws if a window
        // feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.save_activity);
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        linkVideo = getIntent().getStringExtra("KEY_LINK_VIDEO");
        // The video layer is added before the title bar and the banner, and a FrameLayout draws
        // later children on top, so the bar and the ad overlay the video.
        initVideoView();
        initTitle();
        //code ads
        //Create the adView
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");

        // Add adView to your view hierarchy
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Bottom gravity pins the banner to the lower edge of layoutRoot, over whatever layers sit
        // there.
        params.gravity = Gravity.BOTTOM;
        adView.setLayoutParams(params);
        layoutRoot.addView(adView);

        // Begin loading the banner.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initVideoView creates myVideo before the file check, so it is non-null here even when
        // the activity finished early because the file was missing.
        myVideo.stopPlayback();

        unbindDrawables(layoutRoot);
    }

    /**
     * Recursively detaches drawables so views stop holding references: it clears background
     * callbacks, drops ImageView contents, and visits each ViewGroup's children before emptying
     * the group itself.
     */
    protected void unbindDrawables(View view) {
        if (view == null)
            return;


        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }


        // AdapterView subclasses are skipped because they throw on removeAllViews, since their
        // children are managed by the adapter.
        if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are removed only after this loop, so the indices stay stable while
                // recursing.
                unbindDrawables(((ViewGroup) view).getChildAt(i));

            }
            if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView))
                ((ViewGroup) view).removeAllViews();
        }

    }


    @Override
    public void onBackPressed() {
        // Starting MenuActivity with NEW_TASK|CLEAR_TASK replaces the whole task, which also
        // removes this activity. super.onBackPressed is not called, so the default finish does not
        // run.
        Intent intent = new Intent(this, MenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    public void initTitle() {

        // The bar height is 8% of the screen height and the offset is derived from half the
        // height. For a 1920 px tall screen that gives height 153 and offset -960 + 76 = -884.
        FrameLayout relativeTitle = Util.createLayer(this, 0, -(int) (0.5 * heightScreen) + (int) (0.04 * heightScreen), witdhScreen, (int) (heightScreen * 0.08));
        relativeTitle.setBackgroundColor(Color.parseColor("#211d1d"));
        layoutRoot.addView(relativeTitle);


        TextView textView_Back = new TextView(SaveActivity.this);
        textView_Back.setText("< Back");
        // The setTextAppearance(int) overload exists only from API 23, so older devices use the
        // Context overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            textView_Back.setTextAppearance(SaveActivity.this, android.R.style.TextAppearance_Medium);
        else
            textView_Back.setTextAppearance(android.R.style.TextAppearance_Medium);
        textView_Back.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams layoutParams_textBack = new
                FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The side margin is 5% of the width, e.g. 54 px on a 1080 px wide screen; the Share label
        // mirrors it on the right.
        layoutParams_textBack.leftMargin = (int) (witdhScreen * 0.05);
        layoutParams_textBack.topMargin = 0;
        layoutParams_textBack.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        textView_Back.setLayoutParams(layoutParams_textBack);
        relativeTitle.addView(textView_Back);
        textView_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SaveActivity.this, MenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });

        //share
        TextView textView_share = new TextView(SaveActivity.this);
        textView_share.setText("Share");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            textView_share.setTextAppearance(SaveActivity.this, android.R.style.TextAppearance_Medium);
        else
            textView_share.setTextAppearance(android.R.style.TextAppearance_Medium);
        textView_share.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams layoutParams_share = new
                FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams_share.rightMargin = (int) (witdhScreen * 0.05);
        layoutParams_share.topMargin = 0;
        layoutParams_share.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        textView_share.setLayoutParams(layoutParams_share);
        relativeTitle.addView(textView_share);
        textView_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                share.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
                File file = new File(linkVideo);
                Uri uri;

                // getUriForFile needs the provider authority declared in the manifest and throws
                // IllegalArgumentException if the file lies outside the provider's configured
                // paths. The content URI lets the receiving app read the file without file-path
                // access.
                uri = FileProvider.getUriForFile(
                        SaveActivity.this,
                        getString(R.string.file_provider_authority),
                        file);

                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser asks the user for a target app each time instead of using a stored
                // default.
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });


    }

    public void initVideoView() {
        // This is twice the title bar's 8% share, e.g. (int)(0.16 * 1920) = 307 px on a 1920 px
        // tall screen.
        int heightOfTitle = (int) (2 * 0.08 * heightScreen);
        videoLayout = Util.createLayerTop(this, 0, heightOfTitle, witdhScreen,witdhScreen);
        layoutRoot.addView(videoLayout);

        // The player is a square 90% of the screen width, e.g. 972 px on a 1080 px wide screen,
        // placed inside a square container as wide as the screen.
        myVideo = Util.createVideoView(this, 0, 0, (int) (witdhScreen * 0.9), (int) (witdhScreen * 0.9));
        videoLayout.addView(myVideo);


        // The controller is built only once per instance, so a repeated call keeps the existing
        // one.
        if (mediaControls == null) {
            mediaControls = new MediaController(this) {

            };

            mediaControls.setAnchorView(myVideo);
            mediaControls.setMediaPlayer(myVideo);
            myVideo.setMediaController(mediaControls);
        }
        boolean exist = Util.checkExitFile(linkVideo);
        // When the check fails, the method returns before setVideoPath, so no prepared listener is
        // attached and onDestroy only stops an idle view.
        if (!exist) {
            Toast.makeText(this, "Video can't load", Toast.LENGTH_SHORT).show();
            SaveActivity.this.finish();
            return;
        }
        myVideo.setVideoPath(linkVideo);


        myVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // onPrepared runs once the media is ready, which is why looping, showing the
                // controls and seeking all wait for it.
                mp.setLooping(true);
                mediaControls.show();
                mediaControls.setEnabled(true);
                myVideo.seekTo(position);
                // With position 0, playback starts from the beginning; any other value is seeked
                // to and left paused on both the view and the player.
                if (position == 0) {
                    myVideo.start();
                } else {
                    myVideo.pause();
                    mp.pause();
                }
            }
        });
    }


}
