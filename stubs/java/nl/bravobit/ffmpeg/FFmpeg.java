// Stand-in for the FFmpeg wrapper library: runs this machine's ffmpeg binary with exactly the
// arguments given, off the main thread, its standard input closed, and reports to the handler on
// the main thread: onStart, onProgress for each line ffmpeg prints, onSuccess or onFailure by the
// exit code with the whole output, then onFinish.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;

    /**
     * The context is ignored in this stub, while the library uses it to find the ffmpeg binary it
     * ships with the app.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null)
            instance = new FFmpeg();
        return instance;
    }

    /**
     * This stub checks only that this machine's ffmpeg starts and exits with code 0, not whether
     * the library's bundled binary suits the device.
     */
    public boolean isSupported() {
        try {
            return new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public FFtask execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) {
        final FFtask task = new FFtask();
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(handler::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int code;
            try {
                List<String> command = new ArrayList<>();
                command.add("ffmpeg");
                command.addAll(Arrays.asList(cmd));
                task.process = new ProcessBuilder(command).redirectErrorStream(true)
                        .redirectInput(new File("/dev/null")).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(task.process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    final String progress = line;
                    output.append(line).append('\n');
                    main.post(() -> handler.onProgress(progress));
                }
                code = task.process.waitFor();
            } catch (Exception e) {
                output.append(e);
                code = -1;
            }
            task.completed = true;
            final boolean success = code == 0;
            final String result = output.toString();
            main.post(() -> {
                if (success)
                    handler.onSuccess(result);
                else
                    handler.onFailure(result);
                handler.onFinish();
            });
        }, "ffmpeg").start();
        return task;
    }

    public boolean killRunningProcesses(FFtask task) {
        if (task == null || task.process == null)
            return false;
        task.process.destroy();
        return true;
    }
}
