/*
 * Robolectric tests of adding music to a video from the editor. There are two ways in: a track
 * from the content server, downloaded on the first tap and added on the second, or a file picked
 * through ScanMusicActivity. The helpers run in order: App.openEditor, then openMusic, then
 * picking a track, then backInEditor, which checks that the editor's video now has an audio
 * stream. The setUp step resets ScanMusicActivity.currentRoot because, as a static field, it would
 * otherwise carry the last browsed folder into the next test.
 */
package com.video.love;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
        ScanMusicActivity.currentRoot = null;
    }

    /** The music screen as the editor's music button opens it. */
    static ListMusicActivity openMusic(EditVideoActivity editor) {
        for (int i = 0; i < 3; i++) // open, close, open again: still one label
            App.tap(editor.icon_image_music);
        assertEquals(View.VISIBLE, editor.layoutMusic.getVisibility());
        assertEquals(1, editor.buttonMusic.getChildCount());
        editor.buttonMusic.performClick();
        // peek leaves the request queued, and the music screen is then built with that same
        // intent, as the system would build it.
        Intent request = shadowOf(editor).peekNextStartedActivityForResult().intent;
        // The editor passes one second per frame, the duration the picked photos were given.
        assertEquals(1f, request.getFloatExtra("DURATION_FRAME", 0), 0);
        return Robolectric.buildActivity(ListMusicActivity.class, request).setup().get();
    }

    /** The music screen's answer back in the editor, which then plays the video with music. */
    static void backInEditor(EditVideoActivity editor, ListMusicActivity music, String track) throws Exception {
        // The music screen sets its result and finishes on its own, possibly after background
        // work, so the test waits for it before reading the result.
        Host.waitFor(music::isFinishing);
        App.answer(editor, shadowOf(music).getResultIntent());
        String video = shadowOf(editor.myVideo).getVideoPath();
        // The editor must switch playback to the video that now has music.
        assertEquals(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo, video);
        assertEquals("audio", App.probe(video, "a:0", "stream=codec_type"));
        // Two taps close and reopen the music panel, so the label is read again and must show the
        // chosen track.
        App.tap(editor.icon_image_music);
        App.tap(editor.icon_image_music);
        App.find(editor.buttonMusic, track);
    }

    static ListView list(View root) {
        return EditVideoActivityTest.findList(root);
    }

    @Test
    public void serverTrackDownloadsThenIsAddedToTheVideo() throws Exception {
        EditVideoActivity editor = App.openEditor(2);
        ListMusicActivity music = openMusic(editor);
        // The server builds its music catalogue from the files in its sound folder, and this test
        // expects two of them.
        Host.waitFor(() -> ListMusicActivity.adapter.getCount() == 2);
        ListView tracks = list(music.getWindow().getDecorView());
        // The server sorts the files by name, so track1.mp3 comes first.
        assertEquals("track1.mp3", ListMusicActivity.arrayMusic.get(0));

        tracks.performItemClick(null, 0, 0);
        File track = new File(AppUtil.get_Path_Music("track1.mp3"));
        // The download counts as done once the file exists and the dialog has been shown and
        // dismissed.
        Host.waitFor(() -> track.isFile() && App.latestDialog() != null && !App.latestDialog().isShowing());
        // The saved file must match the served one byte for byte.
        assertArrayEquals(Files.readAllBytes(App.content("sound/track1.mp3").toPath()), Files.readAllBytes(track.toPath()));

        // The second tap, with the file already present, adds the track instead of downloading it
        // again.
        tracks.performItemClick(null, 0, 0);
        backInEditor(editor, music, "track1.mp3");
    }

    @Test
    public void trackPickedOnTheDeviceIsAdded() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Music");
        folder.mkdirs();
        Files.copy(App.content("sound/track2.mp3").toPath(), new File(folder, "song.mp3").toPath());
        // The non-audio file is there so that the format check below has something to reject.
        Files.write(new File(folder, "notes.txt").toPath(), "not audio".getBytes());
        EditVideoActivity editor = App.openEditor(2);
        ListMusicActivity music = openMusic(editor);
        App.click(music.getWindow().getDecorView(), "Music on device...");
        Intent request = shadowOf(music).peekNextStartedActivityForResult().intent;
        // At the default density, 400dp is 400 pixels, so a tenth of it is the 40 checked below.
        RuntimeEnvironment.setQualifiers("w400dp");
        ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class, request).setup().get();
        ListView files = list(scan.getWindow().getDecorView());
        // every row's icon is a tenth of the screen wide, the first rows too
        Host.waitFor(() -> files.getChildCount() > 0);
        assertEquals(40, files.getChildAt(0).findViewById(R.id.icon_folder).getLayoutParams().width);

        open(scan, files, "Music");
        assertEquals(folder.getPath(), scan.text_directio_root.getText().toString());
        scan.onBackPressed();
        // Going back from Music returns to the storage root, not further out.
        assertEquals(Environment.getExternalStorageDirectory().getPath(), scan.text_directio_root.getText().toString());
        // the Music folder's listing, still coming in, is not mixed into the root's
        Host.waitFor(() -> scan.listDirectionCurrent.stream().anyMatch(f -> f.getName().equals("Music")));
        assertTrue(scan.listDirectionCurrent.stream().noneMatch(f -> f.getName().equals("song.mp3")));
        open(scan, files, "Music");
        // A file whose format is not supported is refused with a toast and the screen stays open.
        open(scan, files, "notes.txt");
        assertEquals("Don't support format", App.toast());
        open(scan, files, "song.mp3");
        assertTrue(scan.isFinishing());
        // The chosen file goes back by name under name_audio.
        assertEquals("song.mp3", shadowOf(scan).getResultIntent().getStringExtra("name_audio"));

        // The scan result is passed to the music screen, which then answers the editor as a server
        // track would.
        App.answer(music, shadowOf(scan).getResultIntent());
        backInEditor(editor, music, "song.mp3");
    }

    @Test
    public void aFailedDownloadOrRenderSaysSoAndKeepsTheScreen() throws Exception {
        // A fresh video record points at a file that is never written, so adding music has no
        // video to render from and fails.
        EditVideoActivity.VIDEO_INFOR_CONTAIN = new VideoContainInfor();
        EditVideoActivity.VIDEO_INFOR_CONTAIN.linkVideoNoEffect = AppUtil.getPath_Out_Temp("gone.mp4");
        // The screen is opened with an empty intent; only the static video record set above feeds
        // it.
        ListMusicActivity music = Robolectric.buildActivity(ListMusicActivity.class, new Intent()).setup().get();
        Host.waitFor(() -> ListMusicActivity.adapter.getCount() == 2);
        ListView tracks = list(music.getWindow().getDecorView());
        // The server address changes only after the catalogue has loaded, so the list stays but
        // the download fails.
        AppConst.URL_SEVER = "http://127.0.0.1:9";
        tracks.performItemClick(null, 1, 0);
        Host.waitFor(() -> "Can't download".equals(App.toast()));
        // A failed download leaves no file behind.
        assertFalse(new File(AppUtil.get_Path_Music("track2.mp3")).exists());

        // The track is put in place beforehand, so this tap skips the download and reaches the
        // adding step, which fails on the missing video.
        App.content("sound/track1.mp3", "music/track1.mp3");
        tracks.performItemClick(null, 0, 0);
        Host.waitFor(() -> "Can't add music".equals(App.toast()));
        // After a failure the music screen stays open so another track can be tried.
        assertFalse(music.isFinishing());
    }

    /** Taps the entry of that name once the folder is listed. */
    static void open(ScanMusicActivity scan, ListView files, String name) throws Exception {
        // The listing fills in asynchronously, so the test waits for the name before looking for
        // its row.
        Host.waitFor(() -> scan.listDirectionCurrent.stream().anyMatch(f -> f.getName().equals(name)));
        // A row's position in the ListView is taken to be the entry's index in
        // listDirectionCurrent.
        for (int i = 0; i < scan.listDirectionCurrent.size(); i++)
            if (scan.listDirectionCurrent.get(i).getName().equals(name)) {
                files.performItemClick(null, i, 0);
                return;
            }
    }
}
