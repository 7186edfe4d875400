package com.video.love.lib;

/**
 * One row of the duration and quality dialogs: its label and whether it is chosen.
 */
public class ItemDuration {
    String name;
    public boolean check;

    public ItemDuration(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public boolean getCheck() {
        return check;
    }
}
