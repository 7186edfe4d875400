/*
 * Lets the user dress up a rendered slideshow video before export: it plays the video in a square
 * VideoView and offers bottom strips for static borders, frame-animation themes, effect clips and
 * music, plus a dialog that re-renders the video with a new per-photo duration. Every choice is
 * recorded in the static VIDEO_INFOR_CONTAIN, whose three links separate the base video
 * (linkOgrinal), the input for effect renders (linkVideoNoEffect) and what is shown and saved
 * (linkCurrentVideo). Border and animation choices each null the other. Re-renders run as chains
 * of FFmpeg commands, through execFFmpegBinary for previews and execFFmpegBinarySave for export,
 * and each async step shares the one progressStatus dialog, creating it when null and nulling it
 * when done. Saving is either a plain file copy or CopyAndDecyPhoto followed by an overlay render.
 */
package com.video.love;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.love.lib.ItemDuration;
import com.video.love.lib.ItemEffect;
import com.video.love.lib.Util;

import java.io.File;
import java.util.ArrayList;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

public class EditVideoActivity extends Activity {
    /**
     * Shared edit state for the session, replaced with a fresh instance in each onCreate. Being
     * static, it stays reachable after the activity ends; the exit dialog's OK path resets it
     * before finishing. The border and animation tile handlers each set one of themeBorder and
     * themeAnInfor and null the other.
     */
    public static VideoContainInfor VIDEO_INFOR_CONTAIN;
    /**
     * Seconds each photo stays on screen. It comes from the KEY_DURATION extra (1 when absent), is
     * matched against the duration dialog's values, is passed to ListMusicActivity, and is used by
     * changeDuration to build the photos-to-video command.
     */
    public static float DURATION_FRAME = 1;

    /**
     * Screen size in pixels, read in onCreate before any view is built; almost every size and
     * offset below is a fraction of one of these. Example: on a 1080 x 1920 screen the video
     * square is (int)(1080 * 0.94) = 1015 px and each strip tile is (int)(1920 * 0.1) = 192 px.
     */
    public static int witdhScreen;
    public static int heightScreen;

    FrameLayout titleLayout;
    FrameLayout videoLayout;
    VideoView myVideo;

    FrameLayout featureLayout;
    ImageView imageFrame;
    ImageView imageThemeAni;
    ImageView icon_imageEffect;
    ImageView icon_image_duration;
    ImageView icon_image_music;
    ImageView backButton;
    ImageView saveButton;
    FrameLayout layoutThemeFrame;
    FrameLayout layoutEffectBottom;
    LinearLayout layoutEffectContain;
    FrameLayout bordervideoLayout;

    FrameLayout layoutMusic;
    FrameLayout buttonMusic;
    FrameLayout layoutThemeAnin;
    LinearLayout layoutBoderAni;
    private InterstitialAd mInterstitialAd;


    /**
     * Decoded 400 x 400 frames of the selected animation theme, filled by ShowAni on a background
     * thread and read by index in the animator's update listener. A new ShowAni clears it in its
     * constructor and again when its background work starts.
     */
    ArrayList<Bitmap> listlinkAniShow = new ArrayList<>();
    public FrameLayout layoutRoot;
    boolean durationTabToggled = false;
    /**
     * One progress dialog shared by effect, duration, theme-loading and save work. Each starter
     * creates it only when it is null, and each finishing callback dismisses it and sets it to
     * null, so the next step opens a fresh one.
     */
    ProgressDialog progressStatus;
    LinearLayout layoutBoder;
    /**
     * Looping animator that steps through listlinkAniShow. ShowAni.onPostExecute sets it, and the
     * border, animation and none handlers cancel it before they change the border layer, as does
     * onDestroy.
     */
    ValueAnimator frameAnimation;
    /**
     * Tracks whether playbtn currently shows the pause icon; the play button, the duration dialogs
     * and the prepared listener keep it in step with playback.
     */
    boolean playing = true;
    ImageView playbtn;

    SeekBar seekBar;
    TextView DurationCurrent;
    TextView lenghtText;

    /**
     * The no-title request has to come before setContentView, because window features cannot be
     * requested once content is set. The screen size is read next because every init method sizes
     * its views from it, and the three links are filled before the views that read them are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_edit_video);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();

        DURATION_FRAME = getIntent().getFloatExtra("KEY_DURATION", 1);
        VIDEO_INFOR_CONTAIN = new VideoContainInfor();
        VIDEO_INFOR_CONTAIN.reset();
        // All three links start at the same file. Effect renders read linkVideoNoEffect, playback
        // and saving read linkCurrentVideo, and initVideoView and the zero-length effect tile read
        // linkOgrinal.
        VIDEO_INFOR_CONTAIN.linkOgrinal = getIntent().getStringExtra("KEY_LINK_VIDEO");
        VIDEO_INFOR_CONTAIN.linkCurrentVideo = getIntent().getStringExtra("KEY_LINK_VIDEO");
        VIDEO_INFOR_CONTAIN.linkVideoNoEffect = getIntent().getStringExtra("KEY_LINK_VIDEO");
        // Panels, the seek bar, the labels and the play button are all added to this root in call
        // order, so views added later draw over earlier ones.
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        initTitle();
        initFeature();
        // Must run before initSeebar, which sets the prepared listener on myVideo and reads the
        // video's duration from it.
        initVideoView();
        initSeebar();
        initLayoutTheme();
        initLayoutThemeAni();

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(AppConst.id_full_facebook);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onDestroy() {
        // Teardown order: drop the border bitmap and all drawable callbacks, stop playback, the
        // seek bar timer and the frame animator, and clear the image cache, then let the framework
        // finish.
        bordervideoLayout.setBackground(null);
        unbindDrawables(layoutRoot);
        myVideo.stopPlayback();
        mHandler.removeCallbacks(updateTimeTask);
        if (frameAnimation != null)
            frameAnimation.cancel();
        LOADERCACHE.getInstance(this).clearCache();
        super.onDestroy();
    }


    /**
     * Builds the animation-theme strip: a horizontally scrolling row inside a full-width panel at
     * the shared bottom-panel offset, 0.14 of the screen height tall and hidden until the theme
     * tab opens it. Tiles go in a fixed order: none first, one per theme folder, download last.
     * onActivityResult rebuilds the row in the same order after a download.
     */
    public void initLayoutThemeAni() {
        layoutThemeAnin = Util.createLayer(this, 0, (int) (heightScreen * 0.42), witdhScreen, (int) (heightScreen * 0.14));
        layoutRoot.addView(layoutThemeAnin);

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);


        layoutBoderAni = new LinearLayout(this);
        FrameLayout.LayoutParams layoutParamsBoder = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.12));
        layoutParamsBoder.gravity = Gravity.LEFT;
        layoutBoderAni.setLayoutParams(layoutParamsBoder);

        horizontalScrollView.addView(layoutBoderAni);
        layoutThemeAnin.addView(horizontalScrollView);

        layoutThemeAnin.setVisibility(View.INVISIBLE);

        addButtonBorderNONE(layoutBoderAni, R.drawable.icon_none, 0);
        loadAniFromSdcard(layoutBoderAni);
        addButtonAniDownload(layoutBoderAni);

    }

    /**
     * Appends the tile that opens ThemeAnimationActivity; a RESULT_OK return under
     * KEY_DOWNLOAD_BORTHER_ANI rebuilds the animation strip so new folders appear. The button
     * fills 0.09 of the screen height and the download icon is centered over it at 0.06, so the
     * colored button shows as a rim around the icon.
     */
    public void addButtonAniDownload(LinearLayout layoutBorderBorder) {
        FrameLayout layout = Util.createLayer(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        Button imageView = Util.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        imageView.setBackgroundColor(Color.parseColor("#269bd8"));
        layout.addView(imageView);
        layoutBorderBorder.addView(layout);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(EditVideoActivity.this, ThemeAnimationActivity.class);
                startActivityForResult(intent, KEY_DOWNLOAD_BORTHER_ANI);


            }
        });

        final ImageView imageDownload = new ImageView(this);
        imageDownload.setBackgroundResource(R.drawable.icon_download_online);

        FrameLayout.LayoutParams layoutParamsAddBorther = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsAddBorther.gravity = Gravity.CENTER;
        imageDownload.setLayoutParams(layoutParamsAddBorther);

        layout.addView(imageDownload);
        imageDownload.getLayoutParams().width = (int) (heightScreen * 0.06);
        imageDownload.getLayoutParams().height = (int) (heightScreen * 0.06);

    }

    /**
     * Turns each entry of the animation-theme folder into a tile. mkdir makes sure the folder
     * exists; if listFiles returns null or an empty array, only the none and download tiles
     * remain. Entries whose names contain "_MA" or ".no" are deleted from storage and get no tile.
     */
    public void loadAniFromSdcard(LinearLayout layoutBorderBorder) {
        String pathAniTheme = AppUtil.getPath_Ani_Theme();
        File folder = new File(pathAniTheme);
        folder.mkdir();
        File[] allfile = folder.listFiles();

        if (allfile != null && allfile.length > 0) {
            for (int i = 0; i < allfile.length; i++) {
                if (allfile[i].getName().contains("_MA")) {
                    Util.deleteDir(allfile[i]);
                    continue;
                }
                if (allfile[i].getName().contains(".no")) {
                    Util.deleteDir(allfile[i]);
                    continue;
                }
                addButtonThemeAniBitmapSdcard(layoutBorderBorder, allfile[i].getPath());
            }
        }
    }

    /**
     * Adds one tile for an animation-theme folder, using its d1.pn frame as the thumbnail. On
     * click the border layer is emptied and given a fresh full-size ImageView, the running
     * animator is stopped, and ShowAni loads the frames and starts a new one. The folder's entry
     * count becomes the frame count in themeAnInfor, and themeBorder is nulled so saving renders
     * only the animation.
     */
    public void addButtonThemeAniBitmapSdcard(LinearLayout layoutAvatar, final String sourceSet) {
        FrameLayout layout = Util.createLayer(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        ImageView imageView = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));


        LOADERCACHE.getInstance(this).DisplayImage(sourceSet + "/d1.pn", imageView, (int) (witdhScreen * 0.1));
        layout.addView(imageView);
        layoutAvatar.addView(layout);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                bordervideoLayout.removeAllViews();
                bordervideoLayout.setBackground(null);

                ImageView imageView = Util.createImageView(EditVideoActivity.this, 0, 0, (int) (witdhScreen * 0.94), (int) (witdhScreen * 0.94));
                bordervideoLayout.addView(imageView);
                imageView.clearAnimation();

                File ff = new File(sourceSet);
                File[] children = ff.listFiles();
                // An empty or unreadable folder returns here after the layer was already cleared,
                // so the previous border or animation disappears from view while
                // VIDEO_INFOR_CONTAIN keeps its earlier choice.
                if (children == null || children.length == 0) {
                    return;
                }

                // frameAnimation is nulled here, so the animator handed to ShowAni below is null;
                // ShowAni builds its own and stores it in frameAnimation when loading ends.
                if (frameAnimation != null) {
                    frameAnimation.setRepeatCount(1);
                    frameAnimation.cancel();
                    frameAnimation = null;
                }
                new ShowAni(sourceSet, imageView, frameAnimation).execute();
                // The count includes every entry in the folder, matching the way CopyAndDecyPhoto
                // and ShowAni loop from d1 up to that many frame numbers.
                EditVideoActivity.VIDEO_INFOR_CONTAIN.themeAnInfor = new ThemeAnInfor(sourceSet, children.length);
                EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder = null;

            }
        });
    }


    /**
     * Builds three hidden bottom panels that share one position and size: the border strip, the
     * music panel and the effect panel. Each tab in initFeature hides the other panels before
     * toggling its own, so at most one of these and the animation strip is visible at a time.
     * Border tiles follow the same none, stored, download order as the animation strip.
     */
    public void initLayoutTheme() {
        layoutThemeFrame = Util.createLayer(this, 0, (int) (heightScreen * 0.42), witdhScreen, (int) (heightScreen * 0.14));
        layoutRoot.addView(layoutThemeFrame);

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);


        layoutBoder = new LinearLayout(this);
        FrameLayout.LayoutParams layoutParamsBoder = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.12));
        layoutParamsBoder.gravity = Gravity.LEFT;
        layoutBoder.setLayoutParams(layoutParamsBoder);

        horizontalScrollView.addView(layoutBoder);
        layoutThemeFrame.addView(horizontalScrollView);

        layoutThemeFrame.setVisibility(View.INVISIBLE);

        addButtonBorderNONE(layoutBoder, R.drawable.icon_none, 0);

        loadBorderFromSdcard(layoutBoder);
        addButtonBorderDownload(layoutBoder);

        // Music panel: a single triangle-backed button whose label is rebuilt each time the music
        // tab opens the panel.
        layoutMusic = Util.createLayer(this, 0, (int) (heightScreen * 0.42), witdhScreen, (int) (heightScreen * 0.14));

        layoutRoot.addView(layoutMusic);
        layoutMusic.setVisibility(View.INVISIBLE);


        buttonMusic = Util.createLayer(this, 0, 0, (int) (witdhScreen * 0.4), (int) (witdhScreen * 0.08));
        buttonMusic.setBackgroundResource(R.drawable.triangle);
        layoutMusic.addView(buttonMusic);

        // Hides the panel, restores the music icon and opens ListMusicActivity with the current
        // photo duration; the chosen track and the re-rendered video come back to onActivityResult
        // under KEY_ADD_MUSIC.
        buttonMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutMusic.setVisibility(View.INVISIBLE);
                icon_image_music.setBackgroundResource(R.drawable.icon_music);
                Intent intent = new Intent(EditVideoActivity.this, ListMusicActivity.class);
                intent.putExtra("DURATION_FRAME", DURATION_FRAME);
                startActivityForResult(intent, KEY_ADD_MUSIC);
            }
        });


        layoutEffectBottom = Util.createLayer(this, 0, (int) (heightScreen * 0.42), witdhScreen, (int) (heightScreen * 0.14));
        layoutRoot.addView(layoutEffectBottom);

        layoutEffectBottom.setVisibility(View.INVISIBLE);
        initEffect();

    }

    /**
     * Fills the effect panel with a none tile built from an ItemEffect of length 0, then tiles for
     * effects stored on the device, and then starts LoadInforEffect with the same row and the flag
     * true.
     */
    public void initEffect() {

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);


        layoutEffectContain = new LinearLayout(this);
        FrameLayout.LayoutParams layoutParamsBoder = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.12));
        layoutParamsBoder.gravity = Gravity.LEFT;
        layoutEffectContain.setLayoutParams(layoutParamsBoder);

        horizontalScrollView.addView(layoutEffectContain);
        layoutEffectBottom.addView(horizontalScrollView);


        // effectNone has length 0 and an empty clip name; addButtonEffectNONE reads only its icon
        // resource.
        ItemEffect effectNone = new ItemEffect(0, R.drawable.icon_no_none, "");
        addButtonEffectNONE(layoutEffectContain, effectNone);
        loadEffectFromSdcard(layoutEffectContain);

        new LoadInforEffect(this, layoutEffectContain, true).execute();


    }

    /**
     * Pairs each icon in the effect folder with a clip of the same base name. Example:
     * "icon_rain.png" loses its last four characters to become "icon_rain", drops "icon_" to
     * become "rain", and the method then looks for "rain.mp4". Entries without ".png" and icons
     * with no clip are skipped. If MediaPlayer cannot open the clip, both the clip and the icon
     * are deleted.
     */
    public void loadEffectFromSdcard(LinearLayout layoutEffect) {
        String pathEffect = AppUtil.get_Path_Effect_Video();
        File folder = new File(pathEffect);
        folder.mkdir();
        File[] allfile = folder.listFiles();
        if (allfile != null && allfile.length > 0) {
            for (int i = 0; i < allfile.length; i++) {

                String namefile = allfile[i].getName();
                if (!namefile.contains(".png")) {
                    continue;
                }
                namefile = (namefile.substring(0, namefile.length() - 4)).replace("icon_", "");
                namefile = namefile + ".mp4";
                if (!Util.checkExitFile(pathEffect + "/" + namefile)) {
                    continue;
                }
                MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.parse(pathEffect + "/" + namefile));
                if (mediaPlayer == null) {
                    Util.deleteDir(new File(pathEffect + "/" + namefile));
                    Util.deleteDir(new File(allfile[i].getPath()));
                    continue;
                } else {
                    // Length in whole seconds by integer division: 4500 ms gives 4. A clip under
                    // 1000 ms gives 0, which the tile's click handler treats as the no-effect
                    // case.
                    int lengthVideo = mediaPlayer.getDuration() / 1000;
                    // Released at once; the player only probes that the clip opens and reads its
                    // length.
                    mediaPlayer.release();
                    ItemEffect effectItem = new ItemEffect(lengthVideo, 0, namefile);
                    addButtonEffectFromSDcard(layoutEffect, allfile[i].getPath(), effectItem);
                }

            }
        }
    }

    /**
     * Adds a tile for one stored effect; the icon is loaded through LOADERCACHE at size 150.
     */
    public void addButtonEffectFromSDcard(LinearLayout layoutAvatar, final String sourceIcon, final ItemEffect item) {
        FrameLayout layout = Util.createLayer(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        ImageView imageView = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));


        layout.addView(imageView);
        layoutAvatar.addView(layout);

        LOADERCACHE.getInstance(this).DisplayImage(sourceIcon, imageView, 150);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nonzero length starts an FFmpeg render of the effect over linkVideoNoEffect,
                // and the item is recorded as soon as addEffectToVideo returns. A zero length
                // instead points linkCurrentVideo back at linkOgrinal, clears effectItem and
                // restarts playback from that file.
                if (item.lenght != 0) {
                    addEffectToVideo(item);
                    EditVideoActivity.VIDEO_INFOR_CONTAIN.effectItem = item;
                } else {
                    EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkOgrinal;
                    EditVideoActivity.VIDEO_INFOR_CONTAIN.effectItem = null;
                    myVideo.pause();
                    myVideo.setVideoPath(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo);
                    myVideo.start();
                }

            }
        });
    }


    /**
     * Adds the first effect tile. Clicking it returns playback to linkVideoNoEffect, which after a
     * music pick is the video with music, and clears effectItem; the ItemEffect only supplies the
     * icon.
     */
    public void addButtonEffectNONE(LinearLayout layoutAvatar, final ItemEffect item) {
        FrameLayout layout = Util.createLayer(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        Button imageView = Util.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        if (item.iconRes != 0) {
            imageView.setBackgroundResource(item.iconRes);
        }

        layout.addView(imageView);
        layoutAvatar.addView(layout);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkVideoNoEffect;
                myVideo.pause();
                myVideo.setVideoPath(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkVideoNoEffect);
                myVideo.start();
                VIDEO_INFOR_CONTAIN.effectItem = null;

            }
        });
    }


    /**
     * Checks that the clip exists and that MediaPlayer can open it, releasing the player at once,
     * before any dialog or render starts; if either check fails, the method returns with nothing
     * changed. The render input is always linkVideoNoEffect, so a second effect replaces the first
     * rather than stacking on it.
     */
    public void addEffectToVideo(ItemEffect item) {
        String linkVideoEffect = AppUtil.get_Path_Effect_Video(item.linkVideo);
        if (!Util.checkExitFile(linkVideoEffect)) {
            return;
        }
        // MediaPlayer.create returns null when the clip cannot be prepared; both that null and an
        // exception end at the null check below.
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(linkVideoEffect));
            if (mediaPlayer == null)
                return;
        } catch (Exception e) {
        }
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.release();

        // Reuses the shared dialog when it exists and makes sure it shows; execFFmpegBinary
        // dismisses and nulls it after the last command.
        if (progressStatus == null) {
            progressStatus = ProgressDialog.show(EditVideoActivity.this, "Add Effect..", "", true);
        }
        if (!progressStatus.isShowing()) {
            progressStatus.show();
        }

        // Every effect render writes to the same temp file, so a new effect overwrites the
        // previous result.
        String linkOutputEffectTemp = AppUtil.getPath_Out_Temp("effect.mp4");
        // Each command string is split on single spaces into the argument array that FFmpeg
        // receives.
        ArrayList<String> listCommand = CalulatorRender.getCommandAddEffect(VIDEO_INFOR_CONTAIN.linkVideoNoEffect, linkOutputEffectTemp, item);
        ArrayList<String[]> listCM = new ArrayList<>();
        for (int i = 0; i < listCommand.size(); i++)
            listCM.add(listCommand.get(i).split(" "));

        // The chain starts at index 0; on success its output becomes linkCurrentVideo and starts
        // playing.
        execFFmpegBinary(0, listCM, linkOutputEffectTemp);
    }


    /**
     * Lists border icons: a name must contain "icon" and either ".png" or ".jpg". Each icon is
     * decoded once as a check and deleted if that fails. The tile points to the full border image,
     * which is the icon name without "icon_" in the same folder; for example, "icon_heart.png"
     * gives "heart.png".
     */
    public void loadBorderFromSdcard(LinearLayout layoutBorderBorder) {
        String pathBorderTheme = AppUtil.get_Path_Border_Theme();
        File folder = new File(pathBorderTheme);
        folder.mkdir();
        File[] allfile = folder.listFiles();
        if (allfile != null && allfile.length > 0) {
            for (int i = 0; i < allfile.length; i++) {

                if ((allfile[i].getName()).contains("icon")) {
                    if (!allfile[i].getName().contains(".png") && !allfile[i].getName().contains(".jpg"))
                        continue;
                } else {
                    continue;
                }
                // The decoded bitmap serves only as a validity check; the tile loads its own image
                // from the border path.
                Bitmap bitmap = BitmapFactory.decodeFile(allfile[i].getPath());

                if (bitmap == null) {
                    Util.deleteDir(new File(allfile[i].getPath()));
                    continue;
                }
                String nameBorder = allfile[i].getName();
                nameBorder = nameBorder.replace("icon_", "");
                addButtonBorderBitmap(layoutBorderBorder, allfile[i].getParent() + "/" + nameBorder);

            }
        }
    }

    /**
     * Adds a border tile; Glide loads the thumbnail from the full border image rather than from
     * the icon.
     */
    public void addButtonBorderBitmap(LinearLayout layoutBorderBorder, final String sourceBorther) {
        FrameLayout layout = Util.createLayer(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        ImageView imageView = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));


        Glide.with(getApplicationContext()).load(sourceBorther).into(imageView);
        layout.addView(imageView);
        layoutBorderBorder.addView(layout);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Border size is the screen width capped at 1080, then 85 percent of that. A 1440
                // px wide screen gives 1080 and k = 918; a 720 px screen gives k = 612.
                // getCommandAddTheme decodes at the same size when saving.
                int videoValue = witdhScreen;
                if (videoValue > 1080) videoValue = 1080;


                bordervideoLayout.setBackground(null);
                bordervideoLayout.removeAllViews();

                if (frameAnimation != null) {
                    frameAnimation.setRepeatCount(1);
                    frameAnimation.cancel();
                    frameAnimation = null;
                }
                int k = (int) (videoValue * 0.85);
                Bitmap bitmap = decodeScaledBitmapFromSdCard(sourceBorther, k, k);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                // The border is only the background of the layer drawn over the video, so nothing
                // is rendered until saving. themeBorder records the path, and themeAnInfor is
                // nulled so that saving uses only the border.
                bordervideoLayout.setBackground(bitmapDrawable);
                EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder = new BorderThemInfro(sourceBorther, 2, 0);
                EditVideoActivity.VIDEO_INFOR_CONTAIN.themeAnInfor = null;
            }
        });
    }


    /**
     * Decodes in two passes: the first, with inJustDecodeBounds set, only fills outWidth and
     * outHeight; the second decodes at the chosen sample size. BitmapFactory returns null when the
     * file cannot be decoded, and getCommandAddTheme treats that null as failure.
     */
    public Bitmap decodeScaledBitmapFromSdCard(String filePath,
                                               int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        final Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath, options);
        return scaledBitmap;
    }

    /**
     * Picks the smaller of the two rounded side ratios, so neither side drops far below the
     * request. Example: a 2000 x 1500 image with a 918 x 918 request gives round(1.63) = 2 and
     * round(2.18) = 2, so 2. A 1200 x 1000 image gives round(1.09) = 1 and round(1.31) = 1, so 1.
     * Images no larger than the request keep 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Appends the tile that opens ThemeActivity; a RESULT_OK return under KEY_DOWNLOAD_BORTHER
     * rebuilds the border strip.
     */
    public void addButtonBorderDownload(LinearLayout layoutBorderBorder) {
        FrameLayout layout = Util.createLayer(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        Button imageView = Util.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        imageView.setBackgroundColor(Color.parseColor("#269bd8"));
        layout.addView(imageView);
        layoutBorderBorder.addView(layout);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(EditVideoActivity.this, ThemeActivity.class);
                startActivityForResult(intent, KEY_DOWNLOAD_BORTHER);


            }
        });

        final ImageView imageDownload = new ImageView(this);
        imageDownload.setBackgroundResource(R.drawable.icon_download_online);

        FrameLayout.LayoutParams layoutParamsAddBorther = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsAddBorther.gravity = Gravity.CENTER;
        imageDownload.setLayoutParams(layoutParamsAddBorther);

        layout.addView(imageDownload);
        imageDownload.getLayoutParams().width = (int) (heightScreen * 0.06);
        imageDownload.getLayoutParams().height = (int) (heightScreen * 0.06);

    }

    /**
     * Request codes for startActivityForResult; onActivityResult compares results against these.
     */
    final int KEY_ADD_MUSIC = 1;
    final int KEY_DOWNLOAD_BORTHER = 3;
    final int KEY_DOWNLOAD_BORTHER_ANI = 4;


    /**
     * Builds the none tile shared by both strips. Clicking it stops any frame animation, empties
     * the border layer and removes its background, and nulls both themeBorder and themeAnInfor, so
     * saving becomes a plain file copy unless another theme is picked.
     */
    public void addButtonBorderNONE(LinearLayout layoutBorderBorder, int drawable_res, int value) {
        FrameLayout layout = Util.createLayer(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        Button imageView = Util.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        imageView.setBackgroundResource(drawable_res);

        layout.addView(imageView);
        layoutBorderBorder.addView(layout);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (frameAnimation != null) {
                    frameAnimation.cancel();
                    frameAnimation = null;
                }

                bordervideoLayout.removeAllViews();
                EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder = null;
                EditVideoActivity.VIDEO_INFOR_CONTAIN.themeAnInfor = null;
                bordervideoLayout.setBackgroundResource(0);
            }
        });
    }

    //clearView
    protected void unbindDrawables(View view) {
        // Walks the view tree depth first. It drops each background's callback, clears ImageView
        // drawables, visits children and then detaches them. AdapterView subclasses are neither
        // walked nor emptied, since AdapterView rejects removeAllViews.
        if (view == null)
            return;
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }

            if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {

                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Recycles only a non-null bitmap that is not already recycled; any exception is swallowed.
     */
    public void recyleBitmap(Bitmap bitmap) {
        try {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the video square: a container whose side is 0.94 of the screen width, with the
     * VideoView as first child and bordervideoLayout as second, so borders and animation frames
     * draw over the video. The border and animation handlers work only on bordervideoLayout.
     */
    public void initVideoView() {
        videoLayout = Util.createLayer(this, 0, -heightScreen / 2 + (int) (heightScreen * 0.05) + witdhScreen / 2,
                (int) (witdhScreen * 0.94), (int) (witdhScreen * 0.94));
        videoLayout.setBackgroundColor(Color.BLUE);
        layoutRoot.addView(videoLayout);


        myVideo = Util.createVideoView(this, 0, 0, (int) (witdhScreen * 0.94), (int) (witdhScreen * 0.94));
        videoLayout.addView(myVideo);

        bordervideoLayout = Util.createLayer(this, 0, 0, (int) (witdhScreen * 0.94), (int) (witdhScreen * 0.94));
        videoLayout.addView(bordervideoLayout);


        // finish() does not end this method, so it returns before setVideoPath when the file is
        // missing.
        if (!Util.checkExitFile(VIDEO_INFOR_CONTAIN.linkOgrinal)) {
            Toast.makeText(EditVideoActivity.this, "Video can't create", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        myVideo.setVideoPath(VIDEO_INFOR_CONTAIN.linkOgrinal);
    }


    /**
     * The back key opens the confirm dialog instead of finishing.
     */
    @Override
    public void onBackPressed() {
        showDiaglogYesNoDel();
    }

    /**
     * Back-key dialog sized 0.9 of the screen width by a third of that, for example 972 x 324 px
     * on a 1080 px wide screen. Both buttons are FrameLayouts whose touch listeners tint them on
     * press and act on release. OK resets VIDEO_INFOR_CONTAIN, deletes the input image folder and
     * the temp output folder, and finishes; cancel only dismisses.
     */
    public void showDiaglogYesNoDel() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_show_music);
        Window window = alertDialog.getWindow();

        window.setLayout((int) (witdhScreen * 0.9), (int) (witdhScreen * 0.9 / 3));
        int widthDialog = (int) (witdhScreen * 0.9);
        int heightDialog = (int) (witdhScreen * 0.9 / 3);

        FrameLayout layoutRootDialog = (FrameLayout) alertDialog.findViewById(R.id.layout_root_dialog);


        layoutRootDialog.setBackgroundColor(Color.parseColor("#ffffff"));


        FrameLayout layoutTitle = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthDialog, (int) (0.20 * heightDialog));
        layoutParams.gravity = Gravity.TOP;
        layoutTitle.setLayoutParams(layoutParams);
        layoutTitle.setBackgroundColor(Color.parseColor("#ece8ed"));
        layoutRootDialog.addView(layoutTitle);


        TextView textView = new TextView(this);
        FrameLayout.LayoutParams layoutParamTextView = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamTextView.gravity = Gravity.LEFT | Gravity.CENTER;
        layoutParamTextView.leftMargin = (int) (0.05 * widthDialog);
        textView.setLayoutParams(layoutParamTextView);
        textView.setText("Exit without save?");
        textView.setTextColor(Color.parseColor("#484747"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        layoutRootDialog.addView(textView);

        final FrameLayout layoutCancel = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParamsCancel = new FrameLayout.LayoutParams(widthDialog / 2, (int) (0.2 * heightDialog));
        layoutParamsCancel.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutCancel.setLayoutParams(layoutParamsCancel);
        layoutRootDialog.addView(layoutCancel);


        ImageView imageViewCancel = Util.createImageView(this, 0, 0, (int) (heightDialog * 0.18), (int) (heightDialog * 0.18));
        imageViewCancel.setBackgroundResource(R.drawable.icon_cancel);
        layoutCancel.addView(imageViewCancel);

        layoutCancel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutCancel.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;

                    case MotionEvent.ACTION_UP:
                        layoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
                        alertDialog.dismiss();
                        break;

                }
                // Returning true for every event keeps the touch stream coming to this view, so
                // the ACTION_UP that does the work arrives after ACTION_DOWN.
                return true;

            }

        });


        final FrameLayout layoutOk = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParamsOk = new FrameLayout.LayoutParams(widthDialog / 2, (int) (0.2 * heightDialog));
        layoutParamsOk.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutOk.setLayoutParams(layoutParamsOk);
        layoutRootDialog.addView(layoutOk);


        ImageView imageViewOK = Util.createImageView(this, 0, 0, (int) (heightDialog * 0.18), (int) (heightDialog * 0.18));
        imageViewOK.setBackgroundResource(R.drawable.icon_ok);
        layoutOk.addView(imageViewOK);

        layoutOk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutOk.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;

                    case MotionEvent.ACTION_UP:
                        layoutOk.setBackgroundColor(Color.parseColor("#ffffff"));
                        alertDialog.dismiss();
                        // Everything here runs after dismiss and before finish; no result is set
                        // on this path.
                        VIDEO_INFOR_CONTAIN.reset();
                        Util.deleteDir(new File(AppUtil.get_PathInput_Image()));
                        Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
                        finish();
                        break;
                }

                return true;
            }

        });


        alertDialog.show();


    }

    /**
     * Builds a row of five tabs, each a fifth of the screen width and 0.1 of its height. The
     * frame, theme, effect and music tabs reset the other icons, hide the other panels and toggle
     * their own panel with a pressed icon. The duration tab hides every panel and opens the
     * duration dialog. Every tab acts on ACTION_UP and returns true so that the UP event arrives.
     */
    public void initFeature() {

        featureLayout = Util.createLayer(this, 0, heightScreen / 2 - (int) (heightScreen * 0.2), witdhScreen, (int) (heightScreen * 0.1));
        layoutRoot.addView(featureLayout);


        FrameLayout layoutFrame = Util.createLayerLeft(this, witdhScreen / 5, 0, witdhScreen / 5, (int) (heightScreen * 0.1));
        layoutFrame.setBackgroundColor(Color.parseColor("#bf9797"));

        imageFrame = new ImageView(this);
        FrameLayout.LayoutParams layoutParamIcon = new FrameLayout.LayoutParams((int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        layoutParamIcon.gravity = Gravity.CENTER;
        imageFrame.setLayoutParams(layoutParamIcon);
        imageFrame.setBackgroundResource(R.drawable.icon_frame);
        layoutFrame.addView(imageFrame);
        featureLayout.addView(layoutFrame);

        layoutFrame.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        break;

                    case MotionEvent.ACTION_UP:

                        icon_image_duration.setBackgroundResource(R.drawable.icon_duration);
                        icon_image_music.setBackgroundResource(R.drawable.icon_music);
                        icon_imageEffect.setBackgroundResource(R.drawable.icon_effect);
                        imageThemeAni.setBackgroundResource(R.drawable.icon_theme);

                        layoutMusic.setVisibility(View.INVISIBLE);
                        layoutEffectBottom.setVisibility(View.INVISIBLE);
                        layoutThemeAnin.setVisibility(View.INVISIBLE);
                        // Toggle: a visible border strip is hidden; in any other state it is shown
                        // with the pressed icon.
                        if (layoutThemeFrame.getVisibility() == View.VISIBLE) {
                            layoutThemeFrame.setVisibility(View.INVISIBLE);
                            imageFrame.setBackgroundResource(R.drawable.icon_frame);
                        } else {
                            layoutThemeFrame.setVisibility(View.VISIBLE);
                            imageFrame.setBackgroundResource(R.drawable.icon_frame_press);
                        }

                        break;

                }

                return true;
            }

        });


        final FrameLayout layoutThemAni = Util.createLayerCenter(this, 0, 0, witdhScreen / 5, (int) (heightScreen * 0.1));
        layoutThemAni.setBackgroundColor(Color.parseColor("#ffe4e1"));


        imageThemeAni = new ImageView(this);
        FrameLayout.LayoutParams layoutParamIconAni = new FrameLayout.LayoutParams((int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        layoutParamIconAni.gravity = Gravity.CENTER;
        imageThemeAni.setLayoutParams(layoutParamIconAni);
        imageThemeAni.setBackgroundResource(R.drawable.icon_theme);
        layoutThemAni.addView(imageThemeAni);
        featureLayout.addView(layoutThemAni);

        layoutThemAni.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        break;

                    case MotionEvent.ACTION_UP:
                        icon_image_duration.setBackgroundResource(R.drawable.icon_duration);
                        icon_image_music.setBackgroundResource(R.drawable.icon_music);
                        icon_imageEffect.setBackgroundResource(R.drawable.icon_effect);
                        imageFrame.setBackgroundResource(R.drawable.icon_frame);
                        layoutMusic.setVisibility(View.INVISIBLE);
                        layoutEffectBottom.setVisibility(View.INVISIBLE);
                        layoutThemeFrame.setVisibility(View.INVISIBLE);

                        if (layoutThemeAnin.getVisibility() == View.VISIBLE) {
                            layoutThemeAnin.setVisibility(View.INVISIBLE);
                            imageThemeAni.setBackgroundResource(R.drawable.icon_theme);
                        } else {
                            layoutThemeAnin.setVisibility(View.VISIBLE);
                            imageThemeAni.setBackgroundResource(R.drawable.icon_theme_press);
                        }


                        break;

                }

                return true;

            }

        });

        FrameLayout layoutEffect = Util.createLayerRight(this, 0, 0, witdhScreen / 5, (int) (heightScreen * 0.1));


        layoutEffect.setBackgroundColor(Color.parseColor("#6897bb"));


        icon_imageEffect = new ImageView(this);
        FrameLayout.LayoutParams layoutParamIconEffect = new FrameLayout.LayoutParams((int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        layoutParamIconEffect.gravity = Gravity.CENTER;
        icon_imageEffect.setLayoutParams(layoutParamIconEffect);
        icon_imageEffect.setBackgroundResource(R.drawable.icon_effect);
        layoutEffect.addView(icon_imageEffect);

        featureLayout.addView(layoutEffect);

        layoutEffect.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        break;

                    case MotionEvent.ACTION_UP:
                        icon_image_duration.setBackgroundResource(R.drawable.icon_duration);
                        imageFrame.setBackgroundResource(R.drawable.icon_frame);
                        icon_image_music.setBackgroundResource(R.drawable.icon_music);
                        imageThemeAni.setBackgroundResource(R.drawable.icon_theme);
                        layoutThemeAnin.setVisibility(View.INVISIBLE);
                        layoutMusic.setVisibility(View.INVISIBLE);
                        layoutThemeFrame.setVisibility(View.INVISIBLE);

                        if (layoutEffectBottom.getVisibility() == View.VISIBLE) {
                            layoutEffectBottom.setVisibility(View.INVISIBLE);
                            icon_imageEffect.setBackgroundResource(R.drawable.icon_effect);
                        } else {
                            layoutEffectBottom.setVisibility(View.VISIBLE);
                            icon_imageEffect.setBackgroundResource(R.drawable.icon_effect_press);
                        }


                        break;

                }

                return true;

            }

        });

        FrameLayout layoutDuration = Util.createLayerLeft(this, 0, 0, witdhScreen / 5, (int) (heightScreen * 0.1));


        layoutDuration.setBackgroundColor(Color.parseColor("#cf6766"));

        icon_image_duration = new ImageView(this);
        FrameLayout.LayoutParams layoutParamIconDuration = new FrameLayout.LayoutParams((int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        layoutParamIconDuration.gravity = Gravity.CENTER;
        icon_image_duration.setLayoutParams(layoutParamIconDuration);
        icon_image_duration.setBackgroundResource(R.drawable.icon_duration);
        layoutDuration.addView(icon_image_duration);
        featureLayout.addView(layoutDuration);


        layoutDuration.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        icon_image_duration.setBackgroundResource(R.drawable.icon_duration_press);
                        break;

                    case MotionEvent.ACTION_UP:
                        imageFrame.setBackgroundResource(R.drawable.icon_frame);
                        icon_image_music.setBackgroundResource(R.drawable.icon_music);
                        icon_imageEffect.setBackgroundResource(R.drawable.icon_effect);
                        imageThemeAni.setBackgroundResource(R.drawable.icon_theme);
                        layoutThemeFrame.setVisibility(View.INVISIBLE);
                        layoutMusic.setVisibility(View.INVISIBLE);
                        layoutEffectBottom.setVisibility(View.INVISIBLE);
                        layoutThemeAnin.setVisibility(View.INVISIBLE);
                        icon_image_duration.setBackgroundResource(R.drawable.icon_duration);
                        // durationTabToggled only flips here; the dialog opens on every press.
                        durationTabToggled = !durationTabToggled;
                        showLayoutDuration();

                        break;

                }

                return true;

            }

        });

        FrameLayout layoutMusicButton = Util.createLayerRight(this, witdhScreen / 5, 0, witdhScreen / 5, (int) (heightScreen * 0.1));
        layoutMusicButton.setBackgroundColor(Color.parseColor("#98cff4"));

        icon_image_music = new ImageView(this);
        icon_image_music.setBackgroundResource(R.drawable.icon_music);
        FrameLayout.LayoutParams layoutParamIconMusic = new FrameLayout.LayoutParams((int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        layoutParamIconMusic.gravity = Gravity.CENTER;
        icon_image_music.setLayoutParams(layoutParamIconMusic);
        layoutMusicButton.addView(icon_image_music);


        // Unlike the other tabs, the music listener sits on the icon rather than on the tab
        // layout, so only touches inside the icon react.
        icon_image_music.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        break;

                    case MotionEvent.ACTION_UP:
                        icon_image_duration.setBackgroundResource(R.drawable.icon_duration);
                        imageFrame.setBackgroundResource(R.drawable.icon_frame);
                        icon_imageEffect.setBackgroundResource(R.drawable.icon_effect);
                        imageThemeAni.setBackgroundResource(R.drawable.icon_theme);
                        layoutThemeFrame.setVisibility(View.INVISIBLE);
                        layoutEffectBottom.setVisibility(View.INVISIBLE);
                        layoutThemeFrame.setVisibility(View.INVISIBLE);
                        layoutThemeAnin.setVisibility(View.INVISIBLE);

                        // Opening the panel rebuilds the button label from the last path segment
                        // of linkMusic, trimmed to 17 characters plus ".." when it is longer than
                        // 18. Example: "my_favourite_song_2.mp3" (23 characters) shows as
                        // "my_favourite_song..". With no music, or no "/" in the path, the label
                        // reads "Add Music".
                        if (layoutMusic.getVisibility() == View.INVISIBLE) {
                            layoutMusic.setVisibility(View.VISIBLE);
                            icon_image_music.setBackgroundResource(R.drawable.icon_music_press);

                            TextView textView = Util.createTextViewCenter(EditVideoActivity.this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            textView.setTextColor(Color.parseColor("#ffffff"));
                            textView.setTextSize(14);

                            // The old label is removed first, so repeated opens do not stack text
                            // views.
                            buttonMusic.removeAllViews();
                            if (VIDEO_INFOR_CONTAIN.linkMusic != null) {
                                int index = VIDEO_INFOR_CONTAIN.linkMusic.lastIndexOf("/");
                                if (index != -1) {
                                    String nameMusic = VIDEO_INFOR_CONTAIN.linkMusic.substring(index + 1);
                                    if (nameMusic.length() > 18) {
                                        nameMusic = nameMusic.substring(0, 17) + "..";
                                    }
                                    textView.setText(nameMusic);

                                } else
                                    textView.setText("Add Music");
                            } else
                                textView.setText("Add Music");
                            buttonMusic.addView(textView);
                        } else {
                            layoutMusic.setVisibility(View.INVISIBLE);
                            icon_image_music.setBackgroundResource(R.drawable.icon_music);
                        }

                        break;

                }

                return true;

            }

        });

        featureLayout.addView(layoutMusicButton);
    }


    /**
     * Builds the title bar, with the back icon on the left and a "| Save" text on the right, each
     * a fiftieth of the screen width from its edge.
     */
    public void initTitle() {
        titleLayout = Util.createLayer(this, 0, -heightScreen / 2 + (int) (heightScreen * 0.035), witdhScreen, (int) (heightScreen * 0.07));
        layoutRoot.addView(titleLayout);

        backButton = new ImageView(this);
        // The tag gates the back icon. A null tag or a tag of 2 makes the click do nothing, and
        // any other value opens the exit dialog; this method sets 1.
        backButton.setTag(1);
        backButton.setBackgroundResource(R.drawable.icon_back);
        FrameLayout.LayoutParams layoutParamsBack = new FrameLayout.LayoutParams((int) (heightScreen * 0.045), (int) (heightScreen * 0.045));
        layoutParamsBack.gravity = Gravity.LEFT | Gravity.CENTER;
        layoutParamsBack.leftMargin = witdhScreen / 50;
        backButton.setLayoutParams(layoutParamsBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((backButton.getTag() == null)) return;

                if ((Integer) backButton.getTag() == 2) {
                    return;
                } else {
                    initDialogYesNoExit();
                }

            }
        });
        titleLayout.addView(backButton);

        final TextView textViewSave = new TextView(this);
        FrameLayout.LayoutParams layoutParamsTextView = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTextView.gravity = Gravity.RIGHT | Gravity.CENTER;
        layoutParamsTextView.rightMargin = witdhScreen / 50;
        textViewSave.setLayoutParams(layoutParamsTextView);
        textViewSave.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textViewSave.setTextColor(Color.parseColor("#f57b00"));
        textViewSave.setText("| Save");
        titleLayout.addView(textViewSave);


        // The save text tints on press and opens the quality dialog on release.
        textViewSave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        textViewSave.setTextColor(Color.parseColor("#d6f893"));
                        break;

                    case MotionEvent.ACTION_UP:
                        textViewSave.setTextColor(Color.parseColor("#f57b00"));
                        showDialogSave();
                        break;

                }
                return true;
            }
        });
    }

    /**
     * Quality dialog, a square 0.9 of the screen width on each side. The list holds a single item,
     * "Normal Quality", already checked, and item clicks keep exactly one item checked. Apply
     * finds the checked index and saves when it is 0; cancel only dismisses.
     */
    public void showDialogSave() {

        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_show_music);
        Window window = alertDialog.getWindow();


        window.setLayout((int) (witdhScreen * 0.9), (int) (witdhScreen * 0.9));
        int widthDialog = (int) (witdhScreen * 0.9);
        int heightDialog = (int) (witdhScreen * 0.9);
        FrameLayout layoutRootDialog = (FrameLayout) alertDialog.findViewById(R.id.layout_root_dialog);


        layoutRootDialog.setBackgroundColor(Color.parseColor("#ffffff"));


        FrameLayout layoutLineTop = Util.createLayer(this, 0, -heightDialog / 2 + (int) (heightDialog * 0.12), widthDialog, (int) (heightDialog * 0.005));
        layoutLineTop.setBackgroundColor(Color.parseColor("#da566f"));
        layoutRootDialog.addView(layoutLineTop);


        TextView textViewTitle = Util.createTextView(this, widthDialog / 30, heightDialog / 40, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewTitle.setText("Save with quality?");
        textViewTitle.setTextColor(Color.BLACK);
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        layoutRootDialog.addView(textViewTitle);


        final ListView listView = new ListView(this);
        FrameLayout.LayoutParams layoutParamsListView = new FrameLayout.LayoutParams(widthDialog, (int) (heightDialog * 0.77));
        layoutParamsListView.gravity = Gravity.CENTER;
        layoutParamsListView.topMargin = (int) (heightDialog * 0.01);
        listView.setLayoutParams(layoutParamsListView);
        layoutRootDialog.addView(listView);

        final ArrayList<ItemDuration> list = new ArrayList<>();
        list.add(new ItemDuration("Normal Quality", true));
        AdpaterDuration adapter = new AdpaterDuration(EditVideoActivity.this, list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < list.size(); i++)
                    list.get(i).check = false;
                list.get(position).check = true;
            }
        });

        final FrameLayout buttonCanel = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParamsButton = new FrameLayout.LayoutParams(widthDialog / 2, (int) (heightDialog * 0.1));
        layoutParamsButton.gravity = Gravity.BOTTOM | Gravity.LEFT;
        buttonCanel.setLayoutParams(layoutParamsButton);
        buttonCanel.setBackgroundColor(Color.parseColor("#b2c7c9"));
        layoutRootDialog.addView(buttonCanel);


        buttonCanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonCanel.setBackgroundColor(Color.parseColor("#e6245f"));
                alertDialog.dismiss();
            }
        });

        TextView textButtonCanel = new TextView(this);
        FrameLayout.LayoutParams layoutParamsTextCanel = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTextCanel.gravity = Gravity.CENTER;
        textButtonCanel.setLayoutParams(layoutParamsTextCanel);
        textButtonCanel.setText("Cancel");
        textButtonCanel.setTextColor(Color.WHITE);
        textButtonCanel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        buttonCanel.addView(textButtonCanel);

        final FrameLayout buttonOk = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParamsButtonOk = new FrameLayout.LayoutParams(widthDialog / 2, (int) (heightDialog * 0.1));
        layoutParamsButtonOk.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        buttonOk.setLayoutParams(layoutParamsButtonOk);
        buttonOk.setBackgroundColor(Color.parseColor("#419ea9"));

        TextView textViewButtonOk = new TextView(this);
        FrameLayout.LayoutParams layoutParamsTextOk = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTextOk.gravity = Gravity.CENTER;
        textViewButtonOk.setLayoutParams(layoutParamsTextOk);
        textViewButtonOk.setText("Apply");
        textViewButtonOk.setTextColor(Color.WHITE);
        textViewButtonOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        buttonOk.addView(textViewButtonOk);
        layoutRootDialog.addView(buttonOk);

        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });


        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int k = -1;
                for (int i = 0; i < list.size(); i++)
                    if (list.get(i).check)
                        k = i;
                // k stays -1 only when no item is checked; index 0 is the only index that saves.
                if (k != -1) {
                    buttonCanel.setBackgroundColor(Color.parseColor("#e6245f"));
                    alertDialog.dismiss();
                    if (k == 0)
                        saveVideo();

                }
            }
        });
    }


    /**
     * Exit dialog for the title back icon. Back and outside touches cannot cancel it, so one of
     * its buttons must be used. "Yes" finishes with RESULT_CANCELED and leaves the temp files
     * in place.
     */
    public void initDialogYesNoExit() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(false);

        TextView text = (TextView) dialog.findViewById(R.id.message);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        Button dialogButton2 = (Button) dialog.findViewById(R.id.button2);

        Button dialogButton = (Button) dialog.findViewById(R.id.next_button);
        RelativeLayout rlmain = (RelativeLayout) dialog.findViewById(R.id.rlmain);

        title.setText(bold("Exit Without Save"));

        text.setText("Confirm Exit ?");

        dialog.show();

        dialogButton2.setText(bold("Yes"));
        dialogButton.setText(bold("No"));


        dialogButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();

            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    /**
     * Bolds and underlines the whole text with spans from 0 to its length.
     */
    public SpannableString bold(String title) {
        SpannableString content = new SpannableString(title);
        content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), 0);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        return content;
    }


    /**
     * Acts only on RESULT_OK. A music result brings a re-rendered video that becomes both
     * linkCurrentVideo and linkVideoNoEffect, so later effects render on top of the music version
     * while linkOgrinal stays as it was. Download results rebuild the matching strip from storage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == KEY_ADD_MUSIC) {
                VIDEO_INFOR_CONTAIN.linkCurrentVideo = data.getStringExtra("link_video");
                VIDEO_INFOR_CONTAIN.linkMusic = data.getStringExtra("linkAudio");
                VIDEO_INFOR_CONTAIN.linkVideoNoEffect = data.getStringExtra("link_video");
                myVideo.pause();
                myVideo.setVideoPath(VIDEO_INFOR_CONTAIN.linkCurrentVideo);
                myVideo.start();

            }
            if (requestCode == KEY_DOWNLOAD_BORTHER_ANI) {

                // Returns here if the strip was never built.
                if (layoutBoderAni == null)
                    return;
                // Cleared and rebuilt in the init order, so the none tile stays first and the
                // download tile last.
                layoutBoderAni.removeAllViews();
                addButtonBorderNONE(layoutBoderAni, R.drawable.icon_none, 0);
                loadAniFromSdcard(layoutBoderAni);
                addButtonAniDownload(layoutBoderAni);
            }

            if (requestCode == KEY_DOWNLOAD_BORTHER) {
                if (layoutBoder == null)
                    return;
                layoutBoder.removeAllViews();
                addButtonBorderNONE(layoutBoder, R.drawable.icon_none, 0);
                loadBorderFromSdcard(layoutBoder);
                addButtonBorderDownload(layoutBoder);
            }
        }
    }


    /**
     * Runs the commandList entries one at a time, starting at index k. Each finish callback starts
     * the next command. After the last one, the output becomes the current video and plays.
     * Example with three commands: k = 0, 1, 2, and at k = 2 the check 2 + 1 == 3 ends the chain.
     * A failed command ends the chain too, with a toast, and the current video stays as it was.
     */
    private void execFFmpegBinary(final int k, final ArrayList<String[]> commandList, final String outputPath) {
        final int finishTimes = 1;
        try {
            String[] command = commandList.get(k);
            String comman = "";
            for (int i = 0; i < command.length; i++) comman += command[i];
            Log.d("Start Command:", "Started command : ffmpeg " + comman);
            // The return value is not kept; the command runs on FFMPEG.ffmpeg after this call.
            FFMPEG.getInstance(this);
            FFMPEG.ffmpeg.execute(commandList.get(k), new ExecuteBinaryResponseHandler() {
                // Set for this command by onFailure and read by onFinish, which uses it to end the
                // chain early.
                boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.d("TAG", "Fail with output " + s);
                    failed = true;
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("TAG", "SUCCESS with output" + s);

                }

                @Override
                public void onProgress(String s) {
                    Log.d("TAG", "Process command : ffmpeg " + s);
                    // progressStatus must exist while a chain runs; each caller creates it before
                    // calling execFFmpegBinary.
                    progressStatus.setMessage("Processing\n" + s);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // run the commands one after another; show the result after the last one
                    if (failed || k + finishTimes == commandList.size()) {
                        try {
                            if (progressStatus != null && progressStatus.isShowing()) {
                                progressStatus.dismiss();
                            }
                        } catch (Exception ex) {

                        } finally {
                            // Nulled even if dismiss throws, so the next render creates a new
                            // dialog.
                            progressStatus = null;
                        }
                        if (failed) {
                            Toast.makeText(EditVideoActivity.this, "Video can't create", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo = outputPath;
                        myVideo.setVideoPath(VIDEO_INFOR_CONTAIN.linkCurrentVideo);
                        myVideo.start();
                        playbtn.setBackgroundResource(R.drawable.icon_pause);
                    } else {
                        // The next command starts only from this callback, so commands never
                        // overlap.
                        execFFmpegBinary(k + finishTimes, commandList, outputPath);
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Export version of the chain: each command runs after the previous one finishes, and failures
     * are only logged. After the last command it deletes the temp output and data-temp folders and
     * opens SaveActivity with the output path. NEW_TASK together with CLEAR_TASK clears the
     * current task, so the editing screens leave the back stack.
     */
    private void execFFmpegBinarySave(final int k, final ArrayList<String[]> commandList, final String outputPath) {
        final int finishTimes = 1;
        try {
            FFMPEG.getInstance(this);
            FFMPEG.ffmpeg.execute(commandList.get(k), new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d("TAG", "Fail with output " + s);
                }

                @Override
                public void onSuccess(String s) {

                    Log.d("TAG", "SUCCESS with output" + s);
                }

                @Override
                public void onProgress(String s) {
                    progressStatus.setMessage("Processing\n" + s);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // k plus one equals the list size on the last command; with the single command
                    // that each save branch builds, this holds at k = 0.
                    if (k + finishTimes == commandList.size()) {
                        try {
                            if (progressStatus != null && progressStatus.isShowing()) {
                                progressStatus.dismiss();
                            }
                        } catch (Exception ex) {

                        } finally {
                            progressStatus = null;
                        }

                        Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
                        Util.deleteDir(new File(AppUtil.getPath_DataTemp()));
                        Intent intent = new Intent(EditVideoActivity.this, SaveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("KEY_LINK_VIDEO", outputPath);
                        startActivity(intent);
                    } else {
                        execFFmpegBinarySave(k + finishTimes, commandList, outputPath);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Pauses playback and shows a square list of 14 durations, from 0.1 to 5 seconds. The row
     * whose value equals DURATION_FRAME is checked; if none matches, the last row, 5 seconds, is
     * checked. Cancel resumes playback. Apply asks whether to reset all settings and re-renders
     * only when Yes is chosen with a different value.
     */
    public void showLayoutDuration() {
        myVideo.pause();
        playbtn.setBackgroundResource(R.drawable.icon_play);
        playing = false;
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_show_music);
        Window window = alertDialog.getWindow();


        window.setLayout((int) (witdhScreen * 0.9), (int) (witdhScreen * 0.9));
        int widthDialog = (int) (witdhScreen * 0.9);
        int heightDialog = (int) (witdhScreen * 0.9);

        FrameLayout layoutRootDialog = (FrameLayout) alertDialog.findViewById(R.id.layout_root_dialog);


        layoutRootDialog.setBackgroundColor(Color.parseColor("#ffffff"));


        FrameLayout layoutLineTop = Util.createLayer(this, 0, -heightDialog / 2 + (int) (heightDialog * 0.12), widthDialog, (int) (heightDialog * 0.005));
        layoutLineTop.setBackgroundColor(Color.parseColor("#da566f"));
        layoutRootDialog.addView(layoutLineTop);


        TextView textViewTitle = Util.createTextView(this, widthDialog / 30, heightDialog / 40, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewTitle.setText("Set Duration for photo");
        textViewTitle.setTextColor(Color.BLACK);
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layoutRootDialog.addView(textViewTitle);


        final ListView listView = new ListView(this);
        FrameLayout.LayoutParams layoutParamsListView = new FrameLayout.LayoutParams(widthDialog, (int) (heightDialog * 0.77));
        layoutParamsListView.gravity = Gravity.CENTER;
        layoutParamsListView.topMargin = (int) (heightDialog * 0.01);
        listView.setLayoutParams(layoutParamsListView);
        layoutRootDialog.addView(listView);

        final ArrayList<ItemDuration> list = new ArrayList<>();
        list.add(new ItemDuration("0.1 Seconds", false));
        list.add(new ItemDuration("0.2 Seconds", false));
        list.add(new ItemDuration("0.3 Seconds", false));
        list.add(new ItemDuration("0.4 Seconds", false));
        list.add(new ItemDuration("0.5 Seconds", false));
        list.add(new ItemDuration("0.6 Seconds", false));
        list.add(new ItemDuration("1 Seconds", false));
        list.add(new ItemDuration("1.5 Seconds", false));
        list.add(new ItemDuration("2 Seconds", false));
        list.add(new ItemDuration("2.5 Seconds", false));
        list.add(new ItemDuration("3 Seconds", false));
        list.add(new ItemDuration("3.5 Seconds", false));
        list.add(new ItemDuration("4 Seconds", false));
        list.add(new ItemDuration("5 Seconds", false));

        // Parallel by index to the labels above; for example, row 7, "1.5 Seconds", maps to 1.5f.
        // The values are compared with ==, so a DURATION_FRAME such as 0.75 matches no row and the
        // 5-second row gets the check.
        final float[] listValues = {0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 1, 1.5f, 2, 2.5f, 3, 3.5f, 4, 5};
        int k = -1;
        for (int i = 0; i < listValues.length; i++)
            if (listValues[i] == DURATION_FRAME) {
                k = i;
            }

        if (k != -1)
            list.get(k).check = true;

        else list.get(list.size() - 1).check = true;

        AdpaterDuration adapter = new AdpaterDuration(EditVideoActivity.this, list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < list.size(); i++)
                    list.get(i).check = false;
                list.get(position).check = true;
            }
        });

        final FrameLayout buttonCanel = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParamsButton = new FrameLayout.LayoutParams(widthDialog / 2, (int) (heightDialog * 0.1));
        layoutParamsButton.gravity = Gravity.BOTTOM | Gravity.LEFT;
        buttonCanel.setLayoutParams(layoutParamsButton);
        buttonCanel.setBackgroundColor(Color.parseColor("#b2c7c9"));
        layoutRootDialog.addView(buttonCanel);


        // Cancel dismisses the dialog and resumes playback. Closing the dialog any other way
        // leaves the video paused, because the dismiss listener is empty.
        buttonCanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonCanel.setBackgroundColor(Color.parseColor("#e6245f"));
                alertDialog.dismiss();
                if (myVideo != null)
                    myVideo.start();
                playbtn.setBackgroundResource(R.drawable.icon_pause);
                playing = true;
            }
        });

        TextView textButtonCanel = new TextView(this);
        FrameLayout.LayoutParams layoutParamsTextCanel = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTextCanel.gravity = Gravity.CENTER;
        textButtonCanel.setLayoutParams(layoutParamsTextCanel);
        textButtonCanel.setText("Cancel");
        textButtonCanel.setTextColor(Color.WHITE);
        textButtonCanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        buttonCanel.addView(textButtonCanel);

        final FrameLayout buttonOk = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParamsButtonOk = new FrameLayout.LayoutParams(widthDialog / 2, (int) (heightDialog * 0.1));
        layoutParamsButtonOk.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        buttonOk.setLayoutParams(layoutParamsButtonOk);
        buttonOk.setBackgroundColor(Color.parseColor("#419ea9"));

        TextView textViewButtonOk = new TextView(this);
        FrameLayout.LayoutParams layoutParamsTextOk = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTextOk.gravity = Gravity.CENTER;
        textViewButtonOk.setLayoutParams(layoutParamsTextOk);
        textViewButtonOk.setText("Apply");
        textViewButtonOk.setTextColor(Color.WHITE);
        textViewButtonOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        buttonOk.addView(textViewButtonOk);
        layoutRootDialog.addView(buttonOk);
        // Apply closes the list first and then asks "Reset all setting?". Both answers share one
        // listener that switches on which button was pressed.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Reads the checked row when the answer arrives; the captured list
                                // keeps its check state after the first dialog has closed.
                                int k = -1;
                                for (int i = 0; i < list.size(); i++)
                                    if (list.get(i).check)
                                        k = i;
                                if (k != -1) {
                                    // A new value resizes the VideoView back to the 0.94-width
                                    // square and re-renders; the same value just resumes playback.
                                    if (DURATION_FRAME != listValues[k]) {
                                        DURATION_FRAME = listValues[k];
                                        int size = (int) (witdhScreen * 0.94);
                                        FrameLayout.LayoutParams layoutParamsParent = new FrameLayout.LayoutParams(size, size);
                                        myVideo.setLayoutParams(layoutParamsParent);
                                        changeDuration(DURATION_FRAME);
                                    } else {
                                        playbtn.setBackgroundResource(R.drawable.icon_pause);
                                        playing = true;
                                        if (myVideo != null)
                                            myVideo.start();
                                    }
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                if (myVideo != null) {
                                    myVideo.start();
                                }
                                playbtn.setBackgroundResource(R.drawable.icon_pause);
                                playing = true;
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(EditVideoActivity.this);
                builder.setMessage("Reset all setting?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();


            }
        });


        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }


    /**
     * Re-renders the whole video from the photos at the new duration into temp_durtion.mp4.
     * VIDEO_INFOR_CONTAIN is reset, all three links then point at that output before the render
     * starts, and the static border is removed, so later effects and saving start from the new
     * render.
     */
    public void changeDuration(float duration) {
        if (duration != DURATION_FRAME)
            DURATION_FRAME = duration;
        // Shows a new dialog each time; execFFmpegBinary dismisses and nulls it after the single
        // command.
        progressStatus = ProgressDialog.show(EditVideoActivity.this, "Change Duration", "", true);
        if (!progressStatus.isShowing()) {
            progressStatus.show();
        }
        String path_output = AppUtil.getPath_Out_Temp("temp_durtion.mp4");
        String[] commandCv = CalulatorRender.getCommandPhotosToVideo(DURATION_FRAME, path_output);

        VIDEO_INFOR_CONTAIN.reset();
        VIDEO_INFOR_CONTAIN.linkOgrinal = path_output;
        VIDEO_INFOR_CONTAIN.linkVideoNoEffect = path_output;
        VIDEO_INFOR_CONTAIN.linkCurrentVideo = path_output;

        bordervideoLayout.removeAllViews();
        VIDEO_INFOR_CONTAIN.themeBorder = null;
        bordervideoLayout.setBackgroundResource(0);

        ArrayList<String[]> listCM = new ArrayList<>();
        listCM.add(commandCv);
        execFFmpegBinary(0, listCM, path_output);
    }

    /**
     * Pauses playback, then saves in one of two ways. With neither a border nor an animation
     * theme, linkCurrentVideo is copied into the output folder under a time-based name ending in
     * "final.mp4", the temp output is deleted and SaveActivity opens on the copy. Otherwise
     * CopyAndDecyPhoto prepares the theme frames and starts the overlay render.
     */
    public void saveVideo() {
        myVideo.pause();
        if (EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder == null && EditVideoActivity.VIDEO_INFOR_CONTAIN.themeAnInfor == null) {
            String nameOutput = Util.createNameTime() + "final.mp4";
            Util.copyFile(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo, AppUtil.getPath_Out_Put(), nameOutput);
            Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
            Intent intent = new Intent(EditVideoActivity.this, SaveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("KEY_LINK_VIDEO", AppUtil.getPath_Out_Put() + "/" + nameOutput);
            startActivity(intent);

        } else {
            new CopyAndDecyPhoto().execute();
        }


    }

    /**
     * Builds one FFmpeg command that overlays the theme frames on the video. The d%d.png sequence
     * from the data-temp folder is looped for the video's length in whole seconds; for example,
     * 7800 ms gives -t 7. On a 480 x 480 blank base the video is scaled to 480 wide and the frames
     * to 480 x 480 on top. The output is mpeg4 at quality 3, with the audio stream copied.
     */
    public ArrayList<String> getCommandAddAnimationTheme(String inputPath, String outputPath) {
        ArrayList<String> listStringCommand = new ArrayList<>();

        // Read at -r 5, that is 200 ms per frame, the same pace ShowAni uses for the preview.
        String path_img = AppUtil.getPath_DataTemp() + "/d%d.png";
        int duration_video = (int) Util.getDurationVideo(inputPath);
        duration_video = duration_video / 1000;
        // The first overlay uses shortest=1, so that stage ends when the video ends rather than
        // running on with the endless blank base.
        String command = "-i " + inputPath + " -loop 1 -t " + duration_video + " -r 5 -i " + path_img + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=480:-2[upperleft];[1:v]setpts=PTS-STARTPTS,scale=480:480[upperright];[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];[tmp1][upperright]overlay=shortest=0:x=0:y=0 -vcodec mpeg4 -q:v 3 -acodec copy " + outputPath;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputPath);
        // The rotation tag: for "90" the video is scaled to 480 high and turned with transpose=1,
        // 90 degrees clockwise. For "270" it uses transpose=2, 90 degrees counter-clockwise. Any
        // other tag, or none, keeps the command built above.
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            retriever.release();
        } catch (Exception e) {
        }
        if (rotation != null) {
            if (rotation.equals("90") || rotation.equals("270")) {
                if (rotation.equals("90")) {
                    command = "-i " + inputPath + " -loop 1 -t " + duration_video + " -r 5 -i " + path_img + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=-2:480,transpose=1[upperleft];[1:v]setpts=PTS-STARTPTS,scale=480:480[upperright];[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];[tmp1][upperright]overlay=shortest=0:x=0:y=0 -vcodec mpeg4 -q:v 3 -acodec copy " + outputPath;
                }
                if (rotation.equals("270")) {
                    command = "-i " + inputPath + " -loop 1 -t " + duration_video + " -r 5 -i " + path_img + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=-2:480,transpose=2[upperleft];[1:v]setpts=PTS-STARTPTS,scale=480:480[upperright];[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];[tmp1][upperright]overlay=shortest=0:x=0:y=0 -vcodec mpeg4 -q:v 3 -acodec copy " + outputPath;
                }
            }
        }


        listStringCommand.add(command);
        return listStringCommand;
    }


    /**
     * Builds the border overlay command. The border image is decoded at the preview size (screen
     * width capped at 1080, times 0.85), resized to 480 x 480, saved as borther.png in the
     * data-temp folder and overlaid at 0:0. Returns null when themeBorder is null or the image
     * cannot be decoded.
     */
    public ArrayList<String> getCommandAddTheme(String inputPath, String outputPath) {
        ArrayList<String> listStringCommand = new ArrayList<>();
        int videoValue = witdhScreen;
        if (videoValue > 1080) videoValue = 1080;

        Bitmap bitmap = null;
        if (VIDEO_INFOR_CONTAIN.themeBorder != null) {
            String link = VIDEO_INFOR_CONTAIN.themeBorder.linkSOURE;
            int k = (int) (videoValue * 0.85);
            bitmap = decodeScaledBitmapFromSdCard(link, k, k);
        }
        if (bitmap == null) return null;
        Bitmap bitmapResize = Util.getResizedBitmap(bitmap, 480, 480);
        AppUtil.createAllFolderIfNotExit();
        Util.savePhotoBitmap(bitmapResize, AppUtil.getPath_DataTemp(), "borther.png");
        recyleBitmap(bitmapResize);
        String pathBorther = AppUtil.getPath_DataTemp() + "/borther.png";
        String command = "-i " + inputPath + " -i " + pathBorther + " -filter_complex [0:v][1:v]overlay=0:0 -vcodec mpeg4 -q:v 3 -acodec copy " + outputPath;
        listStringCommand.add(command);
        // The list holds the command and then the output path; the save code reads only the first
        // entry.
        listStringCommand.add(outputPath);
        return listStringCommand;
    }

    /**
     * Prepares and runs the themed export. The constructor runs on the caller's thread and shows
     * the progress dialog. The background step copies the animation frames, and onPostExecute
     * replaces the dialog with "Saving Video..." and starts the border or animation render into
     * outfinal.mp4.
     */
    public class CopyAndDecyPhoto extends AsyncTask<Void, Integer, Void> {

        int length = 0;

        public CopyAndDecyPhoto() {
            AppUtil.createAllFolderIfNotExit();
            if (progressStatus == null) {
                progressStatus = ProgressDialog.show(EditVideoActivity.this, "Copying..", "", true);
            }
            if (!progressStatus.isShowing()) {
                progressStatus.show();
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (length == 0) return;
            // Percent of frames copied; for example, frame 3 of 12 gives 25. length stays 0 when
            // no animation theme is set, and the guard above then skips the division.
            int perCent = values[0] * 100 / length;
            progressStatus.setMessage("Copying " + perCent + "%");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Copies frames d1.pn up to dN.pn, where N is the folder's entry count, into the
            // data-temp folder as d1.png up to dN.png, the numbering that the d%d.png pattern in
            // getCommandAddAnimationTheme reads. With only a border theme, nothing is copied.
            if (VIDEO_INFOR_CONTAIN.themeAnInfor != null) {
                File file = new File(VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme);
                File[] allChildren = file.listFiles();
                if (allChildren == null) return null;
                length = allChildren.length;
                for (int i = 1; i <= allChildren.length; i++) {
                    Bitmap bitmap = Util.readSdCard(VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme + "/d" + i + ".pn");
                    Util.savePhotoBitmapFullPaht(bitmap, AppUtil.getPath_DataTemp(), "/d" + i + ".png");
                    publishProgress(i);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressStatus != null && progressStatus.isShowing()) {
                    progressStatus.dismiss();
                }
            } catch (Exception ex) {

            } finally {
                progressStatus = null;
            }

            progressStatus = ProgressDialog.show(EditVideoActivity.this, "Saving Video...", "", true);
            progressStatus.show();

            AppUtil.createAllFolderIfNotExit();
            String nameOutput = "outfinal.mp4";
            String path_Output = AppUtil.getPath_Out_Put(nameOutput);
            ArrayList<String[]> listCM = new ArrayList<>();

            // The tile handlers set one theme field and null the other, so one of these two
            // branches starts the render. The border branch overlays directly on linkCurrentVideo.
            if (EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder != null) {
                ArrayList<String> commands = getCommandAddTheme(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo, path_Output);
                // A null command list closes the dialog, shows a toast and stops before any render
                // starts.
                if (commands == null) {
                    progressStatus.dismiss();
                    progressStatus = null;
                    Toast.makeText(EditVideoActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
                    return;
                }
                listCM.add(commands.get(0).split(" "));
                execFFmpegBinarySave(0, listCM, path_Output);
            }

            if (EditVideoActivity.VIDEO_INFOR_CONTAIN.themeAnInfor != null) {
                ArrayList<String> commands = getCommandAddAnimationTheme(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo, path_Output);
                if (commands == null) {
                    Toast.makeText(EditVideoActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
                    return;
                }
                listCM.add(commands.get(0).split(" "));
                execFFmpegBinarySave(0, listCM, path_Output);
            }

        }
    }

    /**
     * Stores the playback position under "Position" and pauses; restoring the state seeks the
     * video back to the start.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("Position", myVideo.getCurrentPosition());
        myVideo.pause();

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        myVideo.seekTo(0);

    }

    /**
     * Loads an animation theme for preview. The constructor runs on the UI thread, clears
     * listlinkAniShow and shows the loading dialog. doInBackground reads and resizes the frames,
     * and onPostExecute closes the dialog and starts a looping animator that shows one frame per
     * 200 ms in the passed ImageView.
     */
    public class ShowAni extends AsyncTask<Void, Integer, Void> {
        /**
         * Starts at 1 so that a progress update cannot divide by zero before doInBackground sets
         * the real count.
         */
        int lenght = 1;
        String fileParent;
        ImageView imageView;
        ValueAnimator animator;

        public ShowAni(String fileParent, ImageView imageView, ValueAnimator animator) {
            this.fileParent = fileParent;
            this.imageView = imageView;
            this.animator = animator;
            if (listlinkAniShow != null && listlinkAniShow.size() > 0) listlinkAniShow.clear();
            if (progressStatus == null) {
                progressStatus = ProgressDialog.show(EditVideoActivity.this, "Load Theme..", "", true);
            }
            if (!progressStatus.isShowing()) {
                progressStatus.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values == null) return;
            if (lenght == 0) return;
            int k = values[0];
            int p = (k * 100) / lenght;
            progressStatus.setMessage("Load " + p + "%");

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressStatus != null && progressStatus.isShowing()) {
                    progressStatus.dismiss();
                }
            } catch (Exception ex) {

            } finally {
                progressStatus = null;
            }
            // If no frames loaded, it returns without an animator, leaving frameAnimation null.
            if (listlinkAniShow.size() == 0) {
                return;
            }
            // the animated value is used as the frame index
            animator = ValueAnimator.ofObject(new ArgbEvaluator(), 0, listlinkAniShow.size());
            // 200 ms per frame, so 20 frames loop every 4000 ms, matching the 5 frames per second
            // of the export command.
            animator.setDuration(listlinkAniShow.size() * 200);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    int i = (int) animation.getAnimatedValue();
                    // The range 0 to size includes size itself, which the bounds check skips, so
                    // only frames 0 to size - 1 are drawn.
                    if (i >= 0 && i < listlinkAniShow.size()) {
                        imageView.setImageBitmap(listlinkAniShow.get(i));
                    }

                }
            });
            animator.start();
            // Stored so that the tile handlers and onDestroy can cancel it.
            frameAnimation = animator;

        }

        @Override
        protected Void doInBackground(Void... params) {
            File file = new File(fileParent);
            listlinkAniShow.clear();
            File[] allChildren = file.listFiles();
            lenght = allChildren.length;
            // Frames are looked up by number, d1.pn to dN.pn, with N the entry count; missing
            // numbers are skipped, and each frame found is resized to 400 x 400 before it is added
            // and progress is published.
            for (int i = 1; i <= allChildren.length; i++) {
                if (!Util.checkExitFile(fileParent + "/d" + i + ".pn"))
                    continue;
                Bitmap bitmap = Util.readSdCard(fileParent + "/d" + i + ".pn");
                Bitmap bm = Util.getResizedBitmap(bitmap, 400, 400);
                listlinkAniShow.add(bm);
                publishProgress(i);

            }
            return null;
        }
    }

    /**
     * Adds the seek bar, the two time labels and the play button below the video, and sets
     * myVideo's prepared listener. Once updateTimeTask runs, progress and max are in milliseconds
     * of video time, so seeking passes the progress straight to seekTo.
     */
    public void initSeebar() {
        seekBar = new SeekBar(this);
        FrameLayout.LayoutParams seekBarLayout = new FrameLayout.LayoutParams((int) (witdhScreen * 0.82), FrameLayout.LayoutParams.WRAP_CONTENT);
        seekBarLayout.gravity = Gravity.CENTER;
        seekBarLayout.topMargin = (int) (witdhScreen * 0.35);
        seekBar.setLayoutParams(seekBarLayout);

        seekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress_drawable));
        seekBar.setThumb(getResources().getDrawable(R.drawable.thumb_drawable));
        seekBar.setThumbOffset(4);
        // Starting range of 0 to 100 at 50, used until the first update sets max to the video
        // duration.
        seekBar.setMax(100);
        seekBar.setProgress(50);
        layoutRoot.addView(seekBar);

        DurationCurrent = Util.createTextView(this, (int) (witdhScreen * 0.12), (int) (heightScreen * 0.7),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DurationCurrent.setTextColor(Color.WHITE);
        DurationCurrent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        layoutRoot.addView(DurationCurrent);
        lenghtText = Util.createTextView(this, (int) (witdhScreen * 0.82), (int) (heightScreen * 0.7),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lenghtText.setTextColor(Color.WHITE);
        lenghtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        layoutRoot.addView(lenghtText);

        // Runs each time a new path is prepared. The duration is split into hours, minutes and
        // seconds without zero padding; for example, 83500 ms shows as 0:1:23. The player loops,
        // progress updates start, and with position 0 playback starts and the button shows pause.
        myVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                lenght = myVideo.getDuration();

                // lenght is a scratch value shared with the progress listener, not a stored
                // duration.
                hour = lenght / 3600000;
                lenght = lenght - hour * 1000 * 60 * 60;
                m = lenght / 60000;
                lenght = lenght - m * 1000 * 60;
                s = lenght / 1000;

                lenghtText.setText(hour + ":" + m + ":" + s);
                mp.setLooping(true);
                updateProgressBar();
                myVideo.seekTo(position);
                if (position == 0) {
                    myVideo.start();
                    playing = true;
                    playbtn.setBackgroundResource(R.drawable.icon_pause);

                } else {
                    myVideo.pause();
                    mp.pause();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only drags seek; updates from updateTimeTask just refresh the current-time label
                // from the real position.
                if (fromUser) {
                    myVideo.seekTo(progress);

                }
                lenght = myVideo.getCurrentPosition();
                hour = lenght / 3600000;
                lenght = lenght - hour * 1000 * 60 * 60;
                m = lenght / 60000;
                lenght = lenght - m * 1000 * 60;
                s = lenght / 1000;

                DurationCurrent.setText(hour + ":" + m + ":" + s);

            }

            // Updates stop while the thumb is held, so the task does not move it under the finger;
            // they restart after the final seek on release.
            public void onStartTrackingTouch(SeekBar seekBar) {

                mHandler.removeCallbacks(updateTimeTask);

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

                mHandler.removeCallbacks(updateTimeTask);
                myVideo.seekTo(seekBar.getProgress());
                updateProgressBar();
            }
        });

        // The play button sits at the same top margin as the seek bar and is shifted left of
        // center by 0.44 of the screen width, just past the start of the bar, which reaches 0.41
        // to each side.
        playbtn = new ImageView(this);


        FrameLayout.LayoutParams playbtnLayout = new FrameLayout.LayoutParams((int) (witdhScreen * 0.07), (int) (witdhScreen * 0.07));
        playbtn.setBackgroundResource(R.drawable.icon_pause);
        playbtn.getBackground().setDither(true);
        playbtnLayout.gravity = Gravity.CENTER;
        playbtnLayout.topMargin = (int) (witdhScreen * 0.35);
        playbtnLayout.leftMargin = -(int) (witdhScreen * 0.44);
        playbtn.setLayoutParams(playbtnLayout);
        layoutRoot.addView(playbtn);
        playbtn.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Pauses or resumes according to the current flag, swaps the icon to match, then
                // flips playing.
                if (playing) {
                    myVideo.pause();
                    playbtn.setBackgroundResource(R.drawable.icon_play);


                } else {
                    myVideo.start();
                    playbtn.setBackgroundResource(R.drawable.icon_pause);

                }
                playing = !playing;

            }
        });
    }

    /**
     * Scratch fields for the h:m:s labels, written by both the prepared listener and the progress
     * listener.
     */
    int hour;
    int lenght;
    int m;
    int s;

    /**
     * The first update comes after 10 ms; from then on the task reposts itself.
     */
    private void updateProgressBar() {
        mHandler.postDelayed(updateTimeTask, 10);
    }

    /**
     * Copies the position and duration into the seek bar and reposts itself 1 ms later, so it
     * keeps running until removeCallbacks is called by a touch on the bar or by onDestroy.
     */
    private Runnable updateTimeTask = new Runnable() {

        public void run() {

            seekBar.setProgress(myVideo.getCurrentPosition());
            seekBar.setMax(myVideo.getDuration());


            mHandler.postDelayed(this, 1);
        }

    };
    /**
     * Created along with the activity on the main thread, so the update task runs on the UI thread
     * and can change views.
     */
    private Handler mHandler = new Handler();
    /**
     * Position that the prepared listener seeks to; it starts at 0, which makes onPrepared start
     * playback.
     */
    int position = 0;


}
