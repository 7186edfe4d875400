/*
 * Holds a theme's source path string and its count, both public and set once by the constructor.
 */
package com.video.love;

public class ThemeAnInfor {

    public String sourceParentTheme;
    public int size_theme; // số lượng sticker

    public ThemeAnInfor(String sourceParentTheme,
                        int size_theme) {
        this.sourceParentTheme = sourceParentTheme;
        this.size_theme = size_theme;
    }
}
