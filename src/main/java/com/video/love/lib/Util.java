/*
 * Static helpers used across the app. Every view factory goes through place and params, which turn
 * x and y into margins that move the view from its gravity position inside a FrameLayout. The file
 * helpers share one copy loop, which readAll, copyFile and unzip build on. The bitmap decoders all
 * go through decodeStream, which opens its source twice. getBitmapFromView and
 * getBitmapFromViewTranparen differ only in the colour drawView paints first.
 */
package com.video.love.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers for views laid out in code, files, images and media lengths.
 */
public class Util {

    /**
     * Every view helper sizes its view w x h and places it in a FrameLayout parent by gravity; x
     * and y move it from there (in from the side for LEFT, RIGHT and TOP).
     */
    static FrameLayout.LayoutParams params(int x, int y, int w, int h, int gravity) {
        // Centre gravities treat the margins as offsets from the centred position, so negative
        // values move the view up or left: createTextViewCenter with y = -100 sits 100 px above
        // centre.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.gravity = gravity;
        // The mask keeps only the horizontal part, so RIGHT | CENTER_VERTICAL still counts as
        // RIGHT and x becomes the distance from the right edge.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT)
            params.rightMargin = x;
        else
            params.leftMargin = x;
        // y is always a top margin, whatever the vertical gravity.
        params.topMargin = y;
        return params;
    }

    static <T extends View> T place(T view, int x, int y, int w, int h, int gravity) {
        view.setLayoutParams(params(x, y, w, h, gravity));
        return view;
    }

    public static FrameLayout createLayer(Context context, int x, int y, int w, int h) {
        return place(new FrameLayout(context), x, y, w, h, Gravity.CENTER);
    }

    public static FrameLayout createLayerCenter(Context context, int x, int y, int w, int h) {
        // Same as createLayer: centre gravity.
        return createLayer(context, x, y, w, h);
    }

    public static FrameLayout createLayerTop(Context context, int x, int y, int w, int h) {
        return place(new FrameLayout(context), x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public static FrameLayout createLayerLeft(Context context, int x, int y, int w, int h) {
        return place(new FrameLayout(context), x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static FrameLayout createLayerRight(Context context, int x, int y, int w, int h) {
        return place(new FrameLayout(context), x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageView(Context context, int x, int y, int w, int h) {
        return place(new ImageView(context), x, y, w, h, Gravity.CENTER);
    }

    public static Button createImageViewButton(Context context, int x, int y, int w, int h) {
        return place(new Button(context), x, y, w, h, Gravity.CENTER);
    }

    public static VideoView createVideoView(Context context, int x, int y, int w, int h) {
        return place(new VideoView(context), x, y, w, h, Gravity.CENTER);
    }

    public static TextView createTextViewCenter(Context context, int x, int y, int w, int h) {
        return place(new TextView(context), x, y, w, h, Gravity.CENTER);
    }

    public static TextView createTextView(Context context, int x, int y, int w, int h) {
        return place(new TextView(context), x, y, w, h, Gravity.TOP | Gravity.LEFT);
    }

    public static boolean checkExitFile(String path) {
        // A null path counts as missing instead of throwing.
        return path != null && new File(path).exists();
    }

    public static boolean createDirIfNotExists(String path) {
        File folder = new File(path);
        // mkdir makes only the last folder and fails when its parent is missing; the next method
        // uses mkdirs to make the whole chain.
        return folder.exists() || folder.mkdir();
    }

    public static boolean createDirIfNotExistsFullPaht(String path) {
        File folder = new File(path);
        return folder.exists() || folder.mkdirs();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteDir(File dir) {
        // listFiles is null for a plain file, which ends the recursion; children go first because
        // a folder must be empty to delete. The result only tells whether the top file or folder
        // was deleted.
        File[] children = dir.listFiles();
        if (children != null)
            for (File child : children)
                deleteDir(child);
        return dir.delete();
    }

    /**
     * Writes what is left of in to out; neither is closed.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 only at the end of the stream; a short read just writes fewer bytes.
        while ((count = in.read(buffer)) != -1)
            out.write(buffer, 0, count);
    }

    static void copy(InputStream in, File out) throws IOException {
        try (OutputStream output = new FileOutputStream(out)) {
            copy(in, output);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        return bytes.toByteArray();
    }

    public static boolean copyFile(String source, String folder, String name) {
        // The folder result is not checked: if it could not be made, opening the file throws and
        // false is returned.
        createDirIfNotExistsFullPaht(folder);
        try (InputStream in = new FileInputStream(source)) {
            copy(in, new File(folder, name));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Unpacks every entry of the zip under folder, keeping the zip's own folders.
     */
    public static boolean unzip(String zipPath, String folder) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator stops a sibling such as /a/outX from passing as inside
            // /a/out; entries such as "../x" resolve outside the base and are skipped.
            String base = new File(folder).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(folder, entry.getName());
                if (!out.getCanonicalPath().startsWith(base))
                    continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made for each file, because a zip need not list folder
                // entries, or may list them after their files.
                out.getParentFile().mkdirs();
                // Reads the zip stream until the current entry ends without closing it, so the
                // loop can move to the next entry.
                copy(zip, out);
            }
            // True even when some entries were skipped.
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static long lastNameTime;

    /**
     * A time stamp to the millisecond; a call in the same millisecond as the one before gets the
     * next one, so no two names are equal.
     */
    public static synchronized String createNameTime() {
        // Two calls in the same millisecond, say at 1000, get 1000 and 1001; a clock set back
        // still gives increasing stamps.
        long now = Math.max(System.currentTimeMillis(), lastNameTime + 1);
        lastNameTime = now;
        // Locale.US keeps the digits ASCII on every device.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(now));
    }

    public interface StreamSource {
        InputStream open() throws IOException;
    }

    /**
     * Decodes the image the source opens, scaled down by a power of two while both sides stay at
     * least size px; null when it does not decode.
     */
    public static Bitmap decodeStream(StreamSource source, int size) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the width and height and allocates no pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = source.open()) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // A stream that is not an image leaves the sizes at or below zero, so null is returned
            // without a second pass.
            if (options.outWidth <= 0 || options.outHeight <= 0)
                return null;
            int scale = 1;
            // For a 1024x1024 image and size 256: 512 ≥ 256 gives scale 2, 256 ≥ 256 gives 4, and
            // 128 stops it, so 4 decodes a 256x256 bitmap. size must be above zero, because with
            // zero the condition always holds.
            while (options.outWidth / (scale * 2) >= size && options.outHeight / (scale * 2) >= size)
                scale *= 2;
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = scale;
            // Opened again because the bounds pass has already read the first stream.
            try (InputStream in = source.open()) {
                return BitmapFactory.decodeStream(in, null, decode);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap decodeFile(final File file, int size) {
        // The lambda opens a new FileInputStream for each of decodeStream's two passes.
        return decodeStream(() -> new FileInputStream(file), size);
    }

    public static Bitmap decodeUri(final Context context, final Uri uri, int size) {
        return decodeStream(() -> context.getContentResolver().openInputStream(uri), size);
    }

    public static Bitmap readSdCard(String path) {
        // Decoded at full size, without the sampling the other decoders use.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        if (bm == null)
            return null;
        // Filtering is on, so scaling smooths the pixels.
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    public static void recyleBitmap(Bitmap bitmap) {
        // Null and already recycled bitmaps are passed over, so a second call does no harm.
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    /**
     * What the view shows, on white; null while it has no size.
     */
    public static Bitmap getBitmapFromView(View view) {
        return drawView(view, Color.WHITE);
    }

    /**
     * What the view shows, transparent where it draws nothing; null while it has no size.
     */
    public static Bitmap getBitmapFromViewTranparen(View view) {
        return drawView(view, Color.TRANSPARENT);
    }

    static Bitmap drawView(View view, int background) {
        // A view has no size before layout, and createBitmap needs both sides above zero.
        if (view.getWidth() <= 0 || view.getHeight() <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background goes down first so it shows wherever the view draws nothing; ARGB_8888
        // keeps the alpha the transparent variant needs.
        canvas.drawColor(background);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG, transparency kept, making the folder if missing.
     */
    public static boolean savePhotoBitmap(Bitmap bitmap, String folder, String name) {
        if (bitmap == null)
            return false;
        createDirIfNotExistsFullPaht(folder);
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            // PNG is lossless, so the quality of 100 has no effect; the result is whether compress
            // succeeded.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean savePhotoBitmapFullPaht(Bitmap bitmap, String folder, String name) {
        // Same as savePhotoBitmap, which already makes the whole folder chain.
        return savePhotoBitmap(bitmap, folder, name);
    }

    /**
     * Length of a video or audio file in milliseconds, 0 when it can't be read.
     */
    public static long getDurationVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // extractMetadata returns null when there is no duration; parseLong then throws and 0
            // is returned, and the retriever is released in finally either way.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
