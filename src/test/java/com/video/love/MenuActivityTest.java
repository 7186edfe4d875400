/*
 * Robolectric tests of the app's menu screen. Each test calls Host.start() and then builds
 * MenuActivity through setup(). The tests check the folders the screen creates, which screens its
 * two buttons open, and what a photo pick turns into. A pick of photos should lead to a rendered
 * video that opens in the editor, and an empty pick should show a toast and start nothing.
 */
package com.video.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void startsFullScreenWithFoldersAndBothEntries() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // 320 is Robolectric's default screen width at its default density, so the static field is
        // expected to hold that width in pixels once setup() has run.
        assertEquals(320, MenuActivity.witdhScreen);
        // Both folders must exist right after setup(), before any button is pressed.
        assertTrue(new File(AppUtil.rootFilePath, "output_temp").isDirectory());
        assertTrue(new File(AppUtil.rootFilePath, "border_theme/.nomedia").isFile());
        View screen = menu.getWindow().getDecorView();
        App.click(screen, "Photo Frames");
        assertEquals(ListFrameActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        App.click(screen, "Make Video");
        // The picker is started for a result, and it must allow several photos to be picked at
        // once.
        Intent picker = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    }

    @Test
    public void makeVideoRendersThePickedPhotosOneSecondEach() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Three photos are picked, which is what the length check below is based on.
        App.makeVideo(menu, App.photos(3));
        Intent editor = App.started(menu);
        assertEquals(EditVideoActivity.class.getName(), editor.getComponent().getClassName());
        // Each photo is shown for one second.
        assertEquals(1f, editor.getFloatExtra("KEY_DURATION", 0), 0);
        String video = editor.getStringExtra("KEY_LINK_VIDEO");
        // The first video stream must be 480 by 480, whatever the photo sizes are.
        assertEquals("480\n480", App.probe(video, "v:0", "stream=width,height"));
        // Three photos at 1 s each give a 3.0 s video, allowing 0.02 s either way.
        assertEquals(3.0, EditVideoActivityTest.seconds(video), 0.02);
        // The prefix is a format with one %d for the photo's index, counted from 0, so index 2 is
        // the third photo written.
        assertTrue(new File(String.format(AppUtil.getPrefixInputImage(), 2)).isFile());
    }

    @Test
    public void aPickOfNothingRendersNothing() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        App.makeVideo(menu);
        Host.waitFor(() -> true);
        assertEquals("No photo selected", App.toast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        // With nothing picked, not even the first input image (index 0) is written.
        assertFalse(new File(AppUtil.getPrefixInputImage().replace("%d", "0")).exists());
    }
}
