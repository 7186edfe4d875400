// Stand-in for the FFmpeg wrapper library: one running ffmpeg process.
package nl.bravobit.ffmpeg;

public class FFtask {
    volatile Process process;
    volatile boolean completed;

    public void sendQuitSignal() {
        if (process != null)
            process.destroy();
    }

    public boolean isProcessCompleted() {
        return completed;
    }
}
