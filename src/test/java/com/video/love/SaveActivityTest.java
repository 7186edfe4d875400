/*
 * Robolectric test of the screen shown after saving a video. It is opened with the intent the
 * editor produced. The test checks that the video plays on a loop, that Share sends it through a
 * chooser as a content URI from the app's file provider, and that Back starts the menu.
 */
package com.video.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void savedVideoLoopsSharesAsContentUriAndGoesBackToTheMenu() throws Exception {
        EditVideoActivity editor = App.openEditor(2);
        Intent intent = EditVideoActivityTest.saved(editor);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        String video = intent.getStringExtra("KEY_LINK_VIDEO");
        assertEquals(video, shadowOf(save.myVideo).getVideoPath());
        // Playback has to be started before looping and the view's state can be checked.
        MediaPlayer player = Host.play(save.myVideo);
        assertTrue(player.isLooping());
        assertEquals(ShadowVideoView.START, shadowOf(save.myVideo).getCurrentVideoState());

        View screen = save.getWindow().getDecorView();
        App.click(screen, "Share");
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, which carries the video as its stream.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.video.love.fileprovider", uri.getAuthority());
        // The URI names the saved file but exposes a content URI, not a file path.
        assertTrue(uri.getPath().endsWith(new File(video).getName()));

        App.click(screen, "< Back");
        assertEquals(MenuActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
    }
}
