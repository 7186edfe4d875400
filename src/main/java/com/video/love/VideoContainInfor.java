/*
 * Groups a video's link strings with an effect item, a music link and two theme objects, all
 * public. reset nulls all seven fields so one instance can be reused.
 */
package com.video.love;

import com.video.love.lib.ItemEffect;

public class VideoContainInfor {
        public String linkOgrinal;
        public String linkCurrentVideo;
        public String linkVideoNoEffect;
        public ItemEffect effectItem;
        public String linkMusic;
        public BorderThemInfro themeBorder;
        public ThemeAnInfor themeAnInfor;

        public VideoContainInfor(){
        this.effectItem=null;
    }
    public void reset(){
        linkOgrinal=null;
        linkCurrentVideo=null;
        linkVideoNoEffect=null;
        linkMusic=null;
        effectItem=null;
        themeBorder=null;
        themeAnInfor=null;
    }

}
