/*
 * Helpers the tests use to drive the app through Robolectric the way a user would. They write
 * coloured PNG photos to DCIM and wrap them in a picker result. They find views by their exact
 * text, then click or tap them, and answer any screen an activity started for a result. openEditor
 * chains these steps: the menu's "Make Video", the picker's answer, the editor built from the
 * intent the menu started. probe and pixel run the external ffprobe and ffmpeg tools to inspect
 * the videos the app writes.
 */
package com.video.love;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import host.Host;

/**
 * What the tests do as a user would: pick photos, tap, read the screen; and ffprobe on results.
 */
public class App {
    /**
     * photos(n) uses SIZES and COLORS with the same index, so n can be at most 4; any larger n
     * throws ArrayIndexOutOfBoundsException.
     */
    static final int[][] SIZES = {{640, 480}, {300, 500}, {800, 800}, {500, 300}};
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /** A photo on the device of the given size and colour. */
    public static Uri photo(String name, int w, int h, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // mkdirs makes the first call create DCIM; on later calls the folder already exists and
        // nothing changes.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every pixel keeps exactly the requested colour; Android ignores
            // the quality argument for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * The first URI creates the ClipData with an empty label and the rest are appended in order;
     * with no URIs the intent carries no clip data at all.
     */
    public static Intent picked(Uri... uris) {
        Intent data = new Intent();
        if (uris.length > 0) {
            ClipData clip = ClipData.newRawUri("", uris[0]);
            for (int i = 1; i < uris.length; i++)
                clip.addItem(new ClipData.Item(uris[i]));
            data.setClipData(clip);
        }
        return data;
    }

    /** Make Video on the menu, answered by the picker with the given photos. */
    public static void makeVideo(MenuActivity menu, Uri... photos) {
        // Clicking must make the menu start the picker for a result, because answer takes that
        // pending request.
        click(menu.getWindow().getDecorView(), "Make Video");
        answer(menu, picked(photos));
    }

    /** The screen the activity started for a result answers OK with data. */
    public static void answer(Activity activity, Intent data) {
        // Taking the request pops it from the for-result queue; the same start is also queued as a
        // plain started activity.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Popping that plain copy as well means a later started() returns the next screen, not the
        // picker.
        shadowOf(activity).getNextStartedActivity();
        // The result reaches the activity's onActivityResult with RESULT_OK, matched to the
        // original request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    public static Uri[] photos(int n) throws Exception {
        Uri[] uris = new Uri[n];
        for (int i = 0; i < n; i++)
            uris[i] = photo("p" + i + ".png", SIZES[i][0], SIZES[i][1], COLORS[i]);
        return uris;
    }

    /** The editor as the menu opens it on a video of n photos. */
    public static EditVideoActivity openEditor(int n) throws Exception {
        return editorScreen(n).get();
    }

    public static ActivityController<EditVideoActivity> editorScreen(int n) throws Exception {
        // setup() runs the menu through create, start and resume, so its buttons are laid out and
        // clickable.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        makeVideo(menu, photos(n));
        // The editor is built from the intent the menu started after the photos were picked.
        ActivityController<EditVideoActivity> screen = Robolectric.buildActivity(EditVideoActivity.class, started(menu)).setup();
        Host.play(screen.get().myVideo);
        Host.waitFor(() -> true);
        return screen;
    }

    public static Intent started(Activity activity) throws Exception {
        // The menu may start the next screen from background work, so this polls until a start is
        // queued and then pops it.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends View> T find(View root, String text) {
        T view = findOrNull(root, text);
        assertNotNull("no view with text " + text, view);
        return view;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findOrNull(View root, String text) {
        // The search is depth-first in child order and matches the whole text exactly; the first
        // match wins. A match of the wrong type fails with ClassCastException at the caller.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return (T) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findOrNull(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static void click(View root, String text) {
        // The click goes to the matched TextView itself; where the clickable element is its
        // parent, the tests click getParent() instead.
        find(root, text).performClick();
    }

    public static View dialog() {
        // This is the window of the dialog Robolectric saw shown most recently, so the tests can
        // search it by text.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A finger down and up on the view, for the screens that act on touch. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The down and up share one timestamp at point (1,1) with no meta state, which reaches
        // views that act on touch listeners rather than on click.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    public static int background(View view) {
        // This returns the resource id the background drawable was created from, which the tests
        // compare with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A file of the stand-in server's content, copied to the app folder as if downloaded. */
    public static File content(String serverPath, String appPath) throws Exception {
        // Parent folders are created and an existing file is overwritten, so a test can put the
        // same file down again.
        File to = new File(AppUtil.rootFilePath, appPath);
        to.getParentFile().mkdirs();
        Files.copy(content(serverPath).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    public static File content(String serverPath) {
        // The path is relative to the working directory, under the tree of served content.
        return new File("target/content/public_html/android_ads/" + serverPath);
    }

    /** ffprobe's value of one entry, e.g. "stream=width" or "format=duration". */
    public static String probe(String path, String stream, String entry) throws Exception {
        // With "default=nw=1:nk=1" the output has no section wrappers and no keys, only the
        // values, one per line; so "stream=width,height" prints "480\n480".
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries", entry,
                "-of", "default=nw=1:nk=1", path).start();
        // All of stdout is read before waitFor, so a full pipe can't block the process; trim
        // removes the trailing newline.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    /** The colour of one pixel of the video's frame at the given second. */
    public static int pixel(String video, double second, int x, int y) throws Exception {
        File png = File.createTempFile("frame", ".png");
        // With -ss placed before -i, ffmpeg seeks in the input. -y overwrites the empty temp file,
        // and -frames:v 1 writes a single frame.
        new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", "" + second, "-i", video, "-frames:v", "1", png.getPath())
                .start().waitFor();
        // The frame is decoded with Android's BitmapFactory, and getPixel returns ARGB, the form
        // assertColor compares.
        return android.graphics.BitmapFactory.decodeFile(png.getPath()).getPixel(x, y);
    }
}
