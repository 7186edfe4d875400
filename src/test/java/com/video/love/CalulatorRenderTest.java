/*
 * Runs the FFmpeg commands CalulatorRender builds through the app's own FFMPEG wrapper, on a real
 * 3 s video that setUp makes with the ffmpeg tool. ffprobe then checks the size and length of each
 * output. run turns the wrapper's asynchronous callbacks into one true/false answer, so each test
 * can assert each command in the order it must run.
 */
package com.video.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.video.love.lib.ItemEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import host.Host;
import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

/**
 * The FFmpeg commands CalulatorRender builds, run as the app runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class CalulatorRenderTest {
    String video;

    @Before
    public void setUp() throws Exception {
        Host.start();
        AppUtil.createAllFolderIfNotExit();
        video = temp("video.mp4");
        // lavfi's testsrc makes the source: 640x360 at 20 fps for 3 seconds, encoded as mpeg4.
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=640x360:rate=20", "-t", "3",
                "-vcodec", "mpeg4", video).start().waitFor();
    }

    static String temp(String name) {
        return AppUtil.getPath_Out_Temp() + "/" + name;
    }

    /** Runs the command through the app's FFmpeg and tells whether it succeeded. */
    static boolean run(String[] command) throws Exception {
        // result[0] is set by onFinish, which comes whether the run succeeds or fails; result[1]
        // is set only by onSuccess. Waiting on result[0] means a failed command returns false
        // instead of hanging.
        final boolean[] result = new boolean[2];
        Application app = RuntimeEnvironment.getApplication();
        // getInstance sets up the static FFMPEG.ffmpeg that the next line uses.
        FFMPEG.getInstance(app);
        FFMPEG.ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String s) {
                result[1] = true;
            }

            @Override
            public void onFinish() {
                result[0] = true;
            }
        });
        Host.waitFor(() -> result[0]);
        return result[1];
    }

    static double seconds(String path) throws Exception {
        return Double.parseDouble(App.probe(path, "v:0", "format=duration"));
    }

    @Test
    public void oneCommandAndAutoFixPlaceTheVideoOnA480Square() throws Exception {
        // No command is built for 0 or 30, while 29 gives one.
        assertNull(CalulatorRender.getOneCommand(0, video, temp("none.mp4")));
        assertNull(CalulatorRender.getOneCommand(30, video, temp("none.mp4")));
        String one = temp("one.mp4");
        // Commands come back as one string and are split on spaces, so these temp paths must not
        // contain spaces.
        assertTrue(run(CalulatorRender.getOneCommand(29, video, one).split(" ")));
        String fixed = temp("fixed.mp4");
        assertTrue(run(CalulatorRender.getAutoFixVideoSize(video, fixed, 400, 480, 40, 60).split(" ")));
        for (String out : new String[]{one, fixed}) {
            // Both outputs must be 480 wide and 480 high, printed one value per line, and must
            // still run the source's 3 s.
            assertEquals("480\n480", App.probe(out, "v:0", "stream=width,height"));
            assertEquals(3.0, seconds(out), 0.2);
        }
    }

    @Test
    public void addEffectLoopsTheClipOverAVideoManyTimesItsLength() throws Exception {
        // 40 s against a 2 s clip: 21 copies of the clip cover the whole video
        String longVideo = temp("long.mp4");
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=480x480:rate=5", "-t", "40",
                "-vcodec", "mpeg4", longVideo).start().waitFor();
        // The effect clip is copied into the app's effect_video folder, as a download would leave
        // it.
        App.content("Effect_Video/sparkle.mp4", "effect_video/sparkle.mp4");
        String out = temp("effect.mp4");
        // getCommandAddEffect returns several commands; they run in order, and each must succeed
        // before the next.
        for (String command : CalulatorRender.getCommandAddEffect(longVideo, out, new ItemEffect(2, 0, "sparkle.mp4")))
            assertTrue(run(command.split(" ")));
        assertEquals(40.0, seconds(out), 0.5);
    }

    @Test
    public void addAudioEndsWithTheVideoWhetherTheTrackIsLongerOrShorter() throws Exception {
        for (String track : new String[]{"sound/track1.mp3", "sound/track2.mp3"}) {
            String audio = App.content(track).getPath();
            String out = temp(new File(track).getName() + ".mp4");
            // The video's length is passed as 3000 ms along with the track's measured length. For
            // both tracks the output must have an audio stream and still last 3 s.
            assertTrue(run(CalulatorRender.getCommandAddAudio(video, audio, out, 3000, host.Media.durationMs(audio))));
            assertEquals("audio", App.probe(out, "a:0", "stream=codec_type"));
            assertEquals(3.0, seconds(out), 0.2);
        }
    }
}
