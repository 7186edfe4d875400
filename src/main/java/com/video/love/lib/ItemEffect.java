package com.video.love.lib;

/**
 * One effect clip: its length in whole seconds, its icon (a server name or a drawable) and the
 * clip's file name in the effect folder.
 */
public class ItemEffect {
    public int lenght;
    public String icon;
    public String linkVideo;
    public int iconRes;

    public ItemEffect(int lenght, String icon, String linkVideo) {
        this.lenght = lenght;
        this.icon = icon;
        this.linkVideo = linkVideo;
    }

    public ItemEffect(int lenght, int iconRes, String linkVideo) {
        this.lenght = lenght;
        this.iconRes = iconRes;
        this.linkVideo = linkVideo;
    }
}
