// Stand-in for the host device's side of a run under Robolectric: points the app at this run's
// storage and at the stand-in content server on 127.0.0.1, lets the media layer read real files,
// and runs the main thread until the app has done what was asked.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import com.video.love.AppConst;
import com.video.love.AppUtil;

import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.function.BooleanSupplier;

public class Host {
    static ContentServer server;

    public static void start() throws Exception {
        AppUtil.rootFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.PACKAGE_APP;
        if (server == null)
            server = new ContentServer(new File("target/content"));
        AppConst.URL_SEVER = server.url();
        Media.install();
    }

    /**
     * Robolectric's VideoView only records what the app asks of it: this is the device opening the
     * video set on it, with the file's real duration, and telling the app it is prepared.
     */
    public static MediaPlayer play(VideoView video) {
        ShadowVideoView shadow = shadowOf(video);
        shadow.setDuration((int) Media.durationMs(shadow.getVideoPath()));
        MediaPlayer player = MediaPlayer.create(video.getContext(), Uri.parse(shadow.getVideoPath()));
        shadow.getOnPreparedListener().onPrepared(player);
        return player;
    }

    /** Runs what is due on the main thread, then waits for background work, until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for the app");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
