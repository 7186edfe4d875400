/*
 * Drives EditVideoActivity, opened by App.openEditor on 2 or 3 generated photos, through each of
 * its features: playback controls, the border, animated-set and effect tabs, changing the
 * duration, saving and exiting. Each test checks both the views and the shared static edit state
 * in EditVideoActivity.VIDEO_INFOR_CONTAIN. Renders run in the background; waitRender and playSet
 * poll progressStatus until it is null before reading the results. Saved and rendered videos are
 * checked with ffprobe and ffmpeg through App, and colours go through assertColor with a
 * tolerance.
 */
package com.video.love;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.video.love.lib.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Each strip child wraps its tile as its first child. In these tests tile 0 clears the choice,
     * the tiles after it are items on disk, and the last is the download tile.
     */
    static View tile(ViewGroup strip, int index) {
        return ((ViewGroup) strip.getChildAt(index)).getChildAt(0);
    }

    static void idle(int ms) {
        // This moves the main looper's clock forward by ms and runs whatever falls due, such as
        // the seek bar's timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitRender(EditVideoActivity editor) throws Exception {
        // progressStatus is null when no render is running, so its return to null marks a finished
        // render.
        Host.waitFor(() -> editor.progressStatus == null);
    }

    static double seconds(String video) throws Exception {
        // This reads the stream's duration, not the container's, to check the frames' own length.
        return Double.parseDouble(App.probe(video, "v:0", "stream=duration"));
    }

    @Test
    public void playPauseSeekBarAndTimesFollowTheVideo() throws Exception {
        EditVideoActivity editor = App.openEditor(3);
        ShadowVideoView video = shadowOf(editor.myVideo);
        // With 3 photos the video lasts 3 s, shown as hours:minutes:seconds with no padding.
        assertEquals("0:0:3", editor.lenghtText.getText().toString());
        assertTrue(((LayerDrawable) editor.seekBar.getProgressDrawable())
                .findDrawableByLayerId(android.R.id.progress) instanceof ClipDrawable);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The editor starts playing once it opens, so the first click pauses it and the button
        // switches to the play icon.
        editor.playbtn.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(R.drawable.icon_play, App.background(editor.playbtn));
        // play goes on from where it paused: start, as resume would reopen the video at 0
        editor.playbtn.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(R.drawable.icon_pause, App.background(editor.playbtn));

        // A user drag to 2100 ms seeks the video, and the label truncates the time to 0:0:2.
        shadowOf(editor.seekBar).getOnSeekBarChangeListener().onProgressChanged(editor.seekBar, 2100, true);
        assertEquals(2100, editor.myVideo.getCurrentPosition());
        assertEquals("0:0:2", editor.DurationCurrent.getText().toString());
        // Once 50 ms have passed, the timer has set the bar's max to the video's length and its
        // progress to the current position.
        idle(50);
        assertEquals(editor.myVideo.getDuration(), editor.seekBar.getMax());
        assertEquals(2100, editor.seekBar.getProgress());
    }

    @Test
    public void borderTabListsDiskBordersAndLaysOrClearsOne() throws Exception {
        App.content("LOVE_THEME/love_theme1.png", "border_theme/love_theme1.png");
        App.content("LOVE_THEME/icon_love_theme1.png", "border_theme/icon_love_theme1.png");
        EditVideoActivity editor = App.openEditor(2);
        // The tab reacts to a touch on the icon's parent; it shows the border panel and switches
        // the icon to its pressed drawable.
        App.tap((View) editor.imageFrame.getParent());
        assertEquals(View.VISIBLE, editor.layoutThemeFrame.getVisibility());
        assertEquals(R.drawable.icon_frame_press, App.background(editor.imageFrame));
        // The strip holds 3 tiles: none, the one border on disk, and the download tile.
        assertEquals(3, editor.layoutBoder.getChildCount());

        tile(editor.layoutBoder, 1).performClick();
        assertTrue(editor.bordervideoLayout.getBackground() instanceof BitmapDrawable);
        // Choosing a border sets it as the overlay background and records its source path.
        assertTrue(EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder.linkSOURE.endsWith("border_theme/love_theme1.png"));

        tile(editor.layoutBoder, 0).performClick();
        assertNull(editor.bordervideoLayout.getBackground());
        assertNull(EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder);
    }

    @Test
    public void animatedSetPlaysItsFramesAndNoneOrLeavingStopsIt() throws Exception {
        // The set is unpacked before the editor opens, so its strip lists it.
        Util.unzip(App.content("LOVE_ANI_VIDEO_THEME/heart/heart.ip").getPath(), AppUtil.getPath_Ani_Theme());
        ActivityController<EditVideoActivity> screen = App.editorScreen(2);
        EditVideoActivity editor = screen.get();
        App.tap((View) editor.imageThemeAni.getParent());
        assertEquals(View.VISIBLE, editor.layoutThemeAnin.getVisibility());
        assertEquals(3, editor.layoutBoderAni.getChildCount());

        // Robolectric plays an endless animator twice, to its end in any idle; paused, its frames
        // move only with the clock.
        ShadowChoreographer.setPaused(true);
        ValueAnimator frames = playSet(editor);
        assertTrue(frames.isRunning());
        ImageView overlay = (ImageView) editor.bordervideoLayout.getChildAt(0);
        assertTrue(overlay.getDrawable() instanceof BitmapDrawable);
        // The heart set has 3 frames.
        assertEquals(3, EditVideoActivity.VIDEO_INFOR_CONTAIN.themeAnInfor.size_theme);

        tile(editor.layoutBoderAni, 0).performClick();
        assertEquals(0, editor.bordervideoLayout.getChildCount());
        assertNull(EditVideoActivity.VIDEO_INFOR_CONTAIN.themeAnInfor);
        assertNull(editor.frameAnimation);
        // The none tile removes the overlay, clears the set, and stops the animator.
        assertFalse(frames.isRunning());

        // leaving the editor stops the frames and the seek bar's timer
        frames = playSet(editor);
        editor.myVideo.seekTo(1000);
        screen.pause().stop().destroy();
        // After destroy, the bar is reset to 0 and the clock advanced; it stays at 0 instead of
        // jumping back to the 1000 ms position, which shows the timer has stopped.
        editor.seekBar.setProgress(0);
        idle(50);
        assertFalse(frames.isRunning());
        assertEquals(0, editor.seekBar.getProgress());
    }

    static ValueAnimator playSet(EditVideoActivity editor) throws Exception {
        // Loading polls with 1 ms idles so the main looper runs its posted work. The 700 ms that
        // follow let the animator step through frames.
        tile(editor.layoutBoderAni, 1).performClick();
        Host.waitFor(() -> {
            idle(1);
            return editor.progressStatus == null;
        });
        idle(700);
        return editor.frameAnimation;
    }

    @Test
    public void effectOnDiskIsRenderedOverTheVideoAndNoneRemovesIt() throws Exception {
        for (String name : new String[]{"sparkle", "rain"}) {
            App.content("Effect_Video/" + name + ".mp4", "effect_video/" + name + ".mp4");
            App.content("Effect_Video/icon_" + name + ".png", "effect_video/icon_" + name + ".png");
        }
        EditVideoActivity editor = App.openEditor(3);
        App.tap((View) editor.icon_imageEffect.getParent());
        assertEquals(View.VISIBLE, editor.layoutEffectBottom.getVisibility());
        assertEquals(3, editor.layoutEffectContain.getChildCount());
        // The video without an effect is kept, so the none tile can switch back to it.
        String base = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkVideoNoEffect;
        for (int i = 1; i <= 2; i++) {
            // sparkle (2 s) is looped to cover the 3 s video, rain (4 s) is cut to it
            tile(editor.layoutEffectContain, i).performClick();
            waitRender(editor);
            String rendered = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo;
            assertTrue(rendered.endsWith("effect.mp4"));
            assertEquals(rendered, shadowOf(editor.myVideo).getVideoPath());
            // Each render must keep the base length to within 0.3 s.
            assertEquals(seconds(base), seconds(rendered), 0.3);
        }
        // The intermediate effectSum.mp4 stays in the temp folder.
        String[] temp = new File(AppUtil.getPath_Out_Temp()).list();
        assertTrue(java.util.Arrays.stream(temp).anyMatch(name -> name.endsWith("effectSum.mp4")));
        tile(editor.layoutEffectContain, 0).performClick();
        // None puts the base video back in the player and clears the effect.
        assertEquals(base, shadowOf(editor.myVideo).getVideoPath());
        assertNull(EditVideoActivity.VIDEO_INFOR_CONTAIN.effectItem);
    }

    @Test
    public void anEffectThatFailsToRenderSaysSoAndKeepsTheVideo() throws Exception {
        // a clip with sound and no picture, which ffmpeg can't lay over the video
        App.content("sound/track1.mp3", "effect_video/silent.mp4");
        App.content("Effect_Video/icon_sparkle.png", "effect_video/icon_silent.png");
        EditVideoActivity editor = App.openEditor(3);
        String video = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo;
        tile(editor.layoutEffectContain, 1).performClick();
        // A failed render shows a toast, closes the progress, and leaves the current video and the
        // player unchanged.
        Host.waitFor(() -> "Video can't create".equals(App.toast()));
        assertNull(editor.progressStatus);
        assertEquals(video, EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo);
        assertEquals(video, shadowOf(editor.myVideo).getVideoPath());
    }

    /**
     * Opens the duration dialog, picks a position, presses Apply, confirms the reset question,
     * then runs the main looper's posted work.
     */
    static void chooseDuration(EditVideoActivity editor, int position) {
        App.tap((View) editor.icon_image_duration.getParent());
        View dialog = App.dialog();
        ListView list = findList(dialog);
        // An item click with a null view is enough to select the position.
        list.performItemClick(null, position, 0);
        ((View) App.find(dialog, "Apply").getParent()).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reset all setting?", shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void anotherDurationRerendersThePhotosTheSameOneOnlyResumes() throws Exception {
        EditVideoActivity editor = App.openEditor(2);
        // Position 4 sets 0.5 s per photo, so 2 photos make a 1.0 s video in temp_durtion.mp4.
        chooseDuration(editor, 4);
        waitRender(editor);
        String video = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkOgrinal;
        assertTrue(video.endsWith("temp_durtion.mp4"));
        assertEquals(video, shadowOf(editor.myVideo).getVideoPath());
        assertEquals(0.5f, EditVideoActivity.DURATION_FRAME, 0);
        assertEquals(1.0, seconds(video), 0.02);

        // Choosing the same duration again starts no render: the video stays the same and playback
        // simply resumes.
        chooseDuration(editor, 4);
        assertNull(editor.progressStatus);
        assertEquals(video, EditVideoActivity.VIDEO_INFOR_CONTAIN.linkOgrinal);
        assertEquals(ShadowVideoView.START, shadowOf(editor.myVideo).getCurrentVideoState());
        assertTrue(editor.playing);
        App.tap((View) editor.icon_image_duration.getParent());
        ((View) App.find(App.dialog(), "Cancel").getParent()).performClick();
        assertEquals(R.drawable.icon_pause, App.background(editor.playbtn));
        editor.playbtn.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(editor.myVideo).getCurrentVideoState());
    }

    /** Save, then Apply in the quality dialog; returns how SaveActivity is opened. */
    static Intent saved(EditVideoActivity editor) throws Exception {
        // The Save label's text includes the leading "| ".
        App.tap(App.find(editor.titleLayout, "| Save"));
        ((View) App.find(App.dialog(), "Apply").getParent()).performClick();
        Intent intent = App.started(editor);
        assertEquals(SaveActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String save(EditVideoActivity editor) throws Exception {
        return saved(editor).getStringExtra("KEY_LINK_VIDEO");
    }

    @Test
    public void saveWithoutOverlayCopiesTheVideoToOutput() throws Exception {
        EditVideoActivity editor = App.openEditor(2);
        byte[] video = Files.readAllBytes(new File(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo).toPath());
        String saved = save(editor);
        // With no overlay the saved file sits in the output folder, is a byte-for-byte copy, and
        // the temp folder is removed.
        assertEquals(new File(AppUtil.getPath_Out_Put()), new File(saved).getParentFile());
        assertArrayEquals(video, Files.readAllBytes(new File(saved).toPath()));
        assertFalse(new File(AppUtil.getPath_Out_Temp()).exists());
    }

    @Test
    public void saveBurnsTheBorderInAndItsTransparentMiddleShowsTheVideo() throws Exception {
        App.content("LOVE_THEME/love_theme1.png", "border_theme/love_theme1.png");
        App.content("LOVE_THEME/icon_love_theme1.png", "border_theme/icon_love_theme1.png");
        EditVideoActivity editor = App.openEditor(3);
        tile(editor.layoutBoder, 1).performClick();

        // a border that no longer decodes is not saved, and the screen is left free
        File border = new File(EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder.linkSOURE);
        // The border is overwritten with text so that it can no longer be decoded.
        Files.write(border.toPath(), "not a picture".getBytes());
        App.tap(App.find(editor.titleLayout, "| Save"));
        ((View) App.find(App.dialog(), "Apply").getParent()).performClick();
        // The failed export shows a toast and clears the progress, and the quality dialog is
        // closed.
        Host.waitFor(() -> "Can't export video".equals(App.toast()));
        assertNull(editor.progressStatus);
        assertFalse(App.latestDialog().isShowing());

        // With the real border put back, the save succeeds.
        App.content("LOVE_THEME/love_theme1.png", "border_theme/love_theme1.png");
        String saved = save(editor);
        assertTrue(saved.startsWith(AppUtil.getPath_Out_Put()));
        // At 1.5 s the second photo, which is green, is showing. The corner must come out red from
        // the burnt-in border, while the centre shows the video through the border's transparent
        // middle.
        assertColor(Color.RED, App.pixel(saved, 1.5, 10, 10));
        assertColor(Color.GREEN, App.pixel(saved, 1.5, 240, 240));
    }

    @Test
    public void saveBurnsTheAnimatedSetIn() throws Exception {
        Util.unzip(App.content("LOVE_ANI_VIDEO_THEME/heart/heart.ip").getPath(), AppUtil.getPath_Ani_Theme());
        EditVideoActivity editor = App.openEditor(3);
        tile(editor.layoutBoderAni, 1).performClick();
        Host.waitFor(() -> editor.progressStatus == null);
        String saved = save(editor);
        // The corner is covered by the set's frame, so it is no longer the photo's green.
        assertNotEquals(Color.GREEN, App.pixel(saved, 1.5, 10, 10));
        assertColor(Color.GREEN, App.pixel(saved, 1.5, 240, 240));
    }

    public static void assertColor(int expected, int actual) {
        // Red, green and blue are each compared within 40 and alpha is ignored, since encoding
        // shifts colours. For example, an expected red of 255 read back as 230 still passes.
        int[] shifts = {16, 8, 0};
        for (int shift : shifts)
            assertEquals("colour " + Integer.toHexString(actual), (expected >> shift) & 0xff, (actual >> shift) & 0xff, 40);
    }

    @Test
    public void titleBackAsksExitWithoutSave() throws Exception {
        EditVideoActivity editor = App.openEditor(2);
        editor.backButton.performClick();
        // The title back button asks "Exit Without Save".
        App.find(App.dialog(), "Exit Without Save");
        App.click(App.dialog(), "No");
        // No keeps the editor open.
        assertFalse(editor.isFinishing());
        editor.backButton.performClick();
        App.click(App.dialog(), "Yes");
        assertTrue(editor.isFinishing());
        // Yes finishes the editor but leaves the input images on disk.
        assertTrue(new File(AppUtil.getPrefixInputImage("0.jpg")).exists());
    }

    @Test
    public void systemBackOkClearsTheEditAndItsFolders() throws Exception {
        EditVideoActivity editor = App.openEditor(2);
        editor.onBackPressed();
        App.find(App.dialog(), "Exit without save?");
        // the dialog's children: title bar, question, Cancel, OK
        App.tap(((ViewGroup) App.latestDialog().findViewById(R.id.layout_root_dialog)).getChildAt(2));
        assertFalse(editor.isFinishing());
        assertTrue(new File(AppUtil.getPath_Out_Temp()).exists());
        editor.onBackPressed();
        // Child 3 is OK. It finishes the editor, clears the saved edit state, and deletes the
        // input_image and temp folders.
        App.tap(((ViewGroup) App.latestDialog().findViewById(R.id.layout_root_dialog)).getChildAt(3));
        assertTrue(editor.isFinishing());
        assertNull(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkOgrinal);
        assertFalse(new File(AppUtil.rootFilePath, "input_image").exists());
        assertFalse(new File(AppUtil.getPath_Out_Temp()).exists());
    }
}
