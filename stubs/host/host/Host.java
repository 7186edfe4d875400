// Stand-in for the host device's side of a run under Robolectric: points the app at this run's
// storage and at the stand-in content server on 127.0.0.1, lets the media layer read real files,
// and runs the main thread until the app has done what was asked.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.video.love.AppConst;
import com.video.love.AppUtil;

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
