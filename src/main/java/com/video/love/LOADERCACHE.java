package com.video.love;

import android.content.Context;

import com.video.love.ladyload.ImageLoader;

/**
 * Hands out the one image loader the editor and its effect strip share.
 */
public class LOADERCACHE {
    private static ImageLoader INSTANCE;

    public static synchronized ImageLoader getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new ImageLoader(context.getApplicationContext());
        return INSTANCE;
    }
}
