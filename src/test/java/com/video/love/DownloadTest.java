/*
 * Exercises the screens that fetch catalogues and files from the content server. Most tests open
 * the editor, follow the ThemeActivity or ThemeAnimationActivity it starts, and tap an item's
 * download tile. They then wait for the download dialog to read "OK Completed" and compare the
 * files on disk byte for byte with the server's copy. Last, they feed the screen's result back to
 * the editor. The screens' static adapters and DialogMessageDown.cancelTextDownload are shared
 * state that the tests poll.
 */
package com.video.love;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.video.love.collagephoto.MainMagazineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import host.Host;

/**
 * Catalogues and downloads from the stand-in content server, from the screens that use them.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the screen through create, start and resume, so its catalogue request
        // begins at once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The tile of the grid's item that starts its download. */
    static View downloadTile(GridView grid, int index) throws Exception {
        // Grid rows appear only after the catalogue loads, so this polls until the row exists. The
        // row's first child holds the download tile as its second child.
        Host.waitFor(() -> grid.getChildCount() > index);
        ViewGroup item = (ViewGroup) ((ViewGroup) grid.getChildAt(index)).getChildAt(0);
        return item.getChildAt(1);
    }

    static void finishDownload(Activity screen) throws Exception {
        // The static label changes to "OK Completed" when the download ends. Its parent is the
        // clickable button that closes the dialog.
        Host.waitFor(() -> "OK Completed".equals(DialogMessageDown.cancelTextDownload.getText().toString()));
        ((View) DialogMessageDown.cancelTextDownload.getParent()).performClick();
        // Going back ends the screen, and the test then reads its result intent.
        screen.onBackPressed();
    }

    @Test
    public void borderDownloadedFromThemeScreenShowsInTheEditorStrip() throws Exception {
        EditVideoActivity editor = App.openEditor(2);
        // The last tile of the border strip opens the theme screen for a result.
        View download = EditVideoActivityTest.tile(editor.layoutBoder, editor.layoutBoder.getChildCount() - 1);
        download.performClick();
        // peek leaves the request queued, so App.answer can still take it later.
        Intent request = shadowOf(editor).peekNextStartedActivityForResult().intent;
        ThemeActivity themes = open(ThemeActivity.class, request);
        Host.waitFor(() -> ThemeActivity.adapter.getCount() == 2);
        assertEquals(View.VISIBLE, themes.lv.getVisibility());

        downloadTile(themes.lv, 0).performClick();
        finishDownload(themes);
        File theme = new File(AppUtil.get_Path_Border_Theme("love_theme1.png"));
        // The saved border must be byte-for-byte the server's file, and its icon must decode as an
        // image.
        assertArrayEquals(Files.readAllBytes(App.content("LOVE_THEME/love_theme1.png").toPath()),
                Files.readAllBytes(theme.toPath()));
        assertNotNull(BitmapFactory.decodeFile(AppUtil.get_Path_Border_Theme("icon_love_theme1.png")));
        // A theme that is already downloaded drops out of the catalogue, so the count goes from 2
        // to 1.
        assertEquals(1, ThemeActivity.adapter.getCount());

        App.answer(editor, shadowOf(themes).getResultIntent());
        // After the result, the editor's border strip has one more tile.
        assertEquals(3, editor.layoutBoder.getChildCount());
        // Reopening the screen still lists only 1, so the downloaded theme is recognised from
        // disk.
        open(ThemeActivity.class, new Intent());
        Host.waitFor(() -> ThemeActivity.adapter.getCount() == 1);
    }

    @Test
    public void animatedSetDownloadsUnpacksAndShowsInTheEditorStrip() throws Exception {
        EditVideoActivity editor = App.openEditor(2);
        // Tile 1 of the animated strip opens the set screen for a result.
        EditVideoActivityTest.tile(editor.layoutBoderAni, 1).performClick();
        Intent request = shadowOf(editor).peekNextStartedActivityForResult().intent;
        ThemeAnimationActivity sets = open(ThemeAnimationActivity.class, request);
        Host.waitFor(() -> ThemeAnimationActivity.adapter.getCount() == 2);

        downloadTile(sets.lv, 0).performClick();
        finishDownload(sets);
        // The heart archive is unpacked into heart/ with frames d1 to d3, and heart.ip itself is
        // removed.
        assertTrue(new File(AppUtil.getPath_Ani_Theme("heart/d1.pn")).isFile());
        assertTrue(new File(AppUtil.getPath_Ani_Theme("heart/d3.pn")).isFile());
        assertFalse(new File(AppUtil.getPath_Ani_Theme("heart.ip")).exists());

        App.answer(editor, shadowOf(sets).getResultIntent());
        assertEquals(3, editor.layoutBoderAni.getChildCount());
    }

    @Test
    public void serverEffectDownloadsOnFirstTapAndIsAppliedOnTheNext() throws Exception {
        EditVideoActivity editor = App.openEditor(3);
        // The third effect tile comes from the server. Its icon loads asynchronously, so the test
        // waits for a drawable before tapping.
        Host.waitFor(() -> editor.layoutEffectContain.getChildCount() == 3);
        ViewGroup layer = (ViewGroup) editor.layoutEffectContain.getChildAt(2);
        View icon = layer.getChildAt(0);
        View mark = layer.getChildAt(1);
        Host.waitFor(() -> ((android.widget.ImageView) icon).getDrawable() != null);

        // The first tap only downloads: the mark hides when it is done, and the clip and its icon
        // are then on disk.
        icon.performClick();
        Host.waitFor(() -> mark.getVisibility() == View.GONE);
        assertArrayEquals(Files.readAllBytes(App.content("Effect_Video/sparkle.mp4").toPath()),
                Files.readAllBytes(new File(AppUtil.get_Path_Effect_Video("sparkle.mp4")).toPath()));
        assertTrue(new File(AppUtil.get_Path_Effect_Video("icon_sparkle.png")).isFile());

        // The second tap applies the effect, which renders a new current video ending in
        // effect.mp4.
        icon.performClick();
        EditVideoActivityTest.waitRender(editor);
        assertTrue(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo.endsWith("effect.mp4"));
        assertEquals("sparkle.mp4", EditVideoActivity.VIDEO_INFOR_CONTAIN.effectItem.linkVideo);
    }

    @Test
    public void photoFramesListDiskAndServerFramesAndOpenTheRightScreen() throws Exception {
        // One frame is on disk and one is on the server, which makes two grid entries.
        App.content("LOVE_THEME/love_theme1.png", "border_theme/love_theme1.png");
        App.content("LOVE_THEME/icon_love_theme1.png", "border_theme/icon_love_theme1.png");
        ListFrameActivity frames = open(ListFrameActivity.class, new Intent());
        Host.waitFor(() -> frames.gridView.getChildCount() == 2);

        // The disk frame opens the collage screen with type 1 and frame index 1.
        frames.gridView.getChildAt(0).performClick();
        Intent collage = shadowOf(frames).getNextStartedActivity();
        assertEquals(MainMagazineActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(1, collage.getIntExtra("type", 0));
        assertEquals(1, collage.getIntExtra("current_index_frame", 0));

        frames.gridView.getChildAt(1).performClick();
        // The server frame opens ThemeActivity to download it.
        assertEquals(ThemeActivity.class.getName(), shadowOf(frames).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screensSaySoWhenTheServerIsDown() throws Exception {
        // The app is pointed at a loopback port, so every catalogue request fails.
        AppConst.URL_SEVER = "http://127.0.0.1:9";
        ThemeActivity themes = open(ThemeActivity.class, new Intent());
        // The loading panel turns INVISIBLE once the theme screen gives up, which is when the
        // toast and the empty list can be checked.
        Host.waitFor(() -> themes.layoutLoad.getVisibility() == View.INVISIBLE);
        assertEquals("No New Item!", App.toast());
        assertEquals(0, ThemeActivity.adapter.getCount());
        open(ListMusicActivity.class, new Intent());
        Host.waitFor(() -> "Can't Connect Internet!".equals(App.toast()));
    }
}
