// Stand-in for the device's MediaMetadataRetriever under Robolectric: the duration of any file
// given by path is read with ffprobe; other keys answer as Robolectric's shadow does.
package host;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class FfprobeMetadataRetriever extends ShadowMediaMetadataRetriever {
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        if (keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION && path != null) {
            long duration = Media.durationMs(path);
            return duration < 0 ? null : String.valueOf(duration);
        }
        return super.extractMetadata(keyCode);
    }
}
