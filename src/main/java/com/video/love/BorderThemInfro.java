/*
 * Holds one border theme's source link, its index and whether it comes from assets or the SD card.
 */
package com.video.love;

public class BorderThemInfro {
    public int typeSOURCE;
    public static final int TYPE_ASSETS = 1;
    public static final int TYPE_SDCARD = 2;
    public String linkSOURE;
    public int index;

    public BorderThemInfro(String link, int index, int type) {
        this.typeSOURCE = type;
        this.linkSOURE = link;
        this.index = index;
    }
}
