/*
 * DisplayImage records which source each view should show, sets a cached bitmap at once, and
 * otherwise submits a load to a pool of three threads. The worker reads a file path or downloads
 * an http URL, stores the bitmap in the cache and posts it to the main thread. There it is set
 * only if the view still wants that source. The cache keeps every loaded bitmap until clearCache.
 */
package com.video.love.ladyload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.video.love.lib.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from files or http URLs off the UI thread and keeps them in memory.
 */
public class ImageLoader {
    /**
     * Keyed only by source, not by size, so a later call with another size gets whichever size was
     * loaded first.
     */
    final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * The source each view was last asked to show, so a late load never replaces a newer one.
     */
    final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * No more than three loads run at once; the rest wait in the queue.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(3);
    final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String source, final ImageView imageView, final int size) {
        // Recorded before the cache check, so even a cache hit overrides an older load still
        // running for this view.
        views.put(imageView, source);
        Bitmap cached = cache.get(source);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(source, size);
                // A failed load is not cached, so the next call for that source tries again.
                if (bitmap == null)
                    return;
                cache.put(source, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (source.equals(views.get(imageView)))
                            imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    static Bitmap load(String source, int size) {
        // Any source not starting with "http", including "https" ones, is read as a file path.
        if (!source.startsWith("http"))
            return Util.decodeFile(new File(source), size);
        try (InputStream in = new URL(source).openStream()) {
            // The whole body is read into memory because decodeStream opens its source twice, once
            // for the bounds and once to decode, and a network stream can't be read twice.
            final byte[] data = Util.readAll(in);
            return Util.decodeStream(() -> new ByteArrayInputStream(data), size);
        } catch (Exception e) {
            return null;
        }
    }

    public void clearCache() {
        cache.clear();
    }
}
