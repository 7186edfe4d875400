// Stand-in for the device's media layer under Robolectric: MediaPlayer (and so VideoView) and
// MediaMetadataRetriever answer a file's duration as ffprobe reads it from the real file.
package host;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class Media {
    /** The duration in ms of the media file at path (a "file://" prefix allowed), -1 if unreadable. */
    public static long durationMs(String path) {
        path = path.replaceFirst("^file://", "");
        if (!new File(path).isFile())
            return -1;
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=nw=1:nk=1", path).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes()).trim();
            return p.waitFor() == 0 ? Math.round(Double.parseDouble(out) * 1000) : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Lets MediaPlayer open any real media file, with its real duration. */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            long duration = durationMs(ReflectionHelpers.getField(source, "dataSource"));
            return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) duration, 0);
        });
    }
}
