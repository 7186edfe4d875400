/*
 * Builds server URLs and local storage paths for the app's downloads and output. Each URL is the
 * base address from AppConst followed by a fixed PHP script or data folder path. Each local path
 * sits under rootFilePath, and createAllFolderIfNotExit prepares every folder. Only some
 * single-folder getters pass their folder to Util.createDirIfNotExistsFullPaht themselves. The
 * others, such as the output and temp folders, depend on createAllFolderIfNotExit having run
 * first.
 */
package com.video.love;

import android.os.Environment;
import android.util.Log;

import com.video.love.lib.Util;

import java.io.File;

public class AppUtil {
    /**
     * Evaluated once when the class loads, as the external storage path plus the package name; for
     * a storage root of /sdcard it is /sdcard/com.video.love.
     */
    public static String rootFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.PACKAGE_APP;

    public static String getURL_SEVER_ADS_ICON_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_ads.php";

    }

    public static String getURL_SEVER_ADS_BANER_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_baner.php";
    }

    public static String getURL_SEVER_ADS_BANNER_DATA(String name) {
        return AppConst.URL_SEVER + "/public_html/android_ads/image/baner/" + name;
    }

    public static String getURL_SEVER_ADS_ICON_DATA(String name) {
        return AppConst.URL_SEVER + "/public_html/android_ads/image/icon/" + name;
    }

    public static String getURL_SEVER_MUSIC_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_music.php";
    }

    public static String getURL_SEVER_ICON_THEME(String name) {
        return AppConst.URL_SEVER + "/public_html/android_ads/LOVE_THEME/" + name;
    }

    /**
     * Builds exactly the same URL as getURL_SEVER_ICON_THEME for a given name.
     */
    public static String getURL_SEVER_DATA_THEME(String name) {
        return AppConst.URL_SEVER + "/public_html/android_ads/LOVE_THEME/" + name;
    }

    public static String getURL_SEVER_THEME_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_theme_love.php";
    }

    public static String getURL_SEVER_THEME_ANI_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_theme_love_ani_video.php";
    }

    public static String getURL_SEVER_EFFECT_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_effect_video.php";
    }

    public static String getURL_SEVER_EFFECT_DATA(String name) {
        return AppConst.URL_SEVER + "/public_html/android_ads/Effect_Video/" + name;
    }

    public static String getURL_SEVER_ICON_THEME_ANIMATION(String id, String name) {
        return AppConst.URL_SEVER + "/public_html/android_ads/LOVE_ANI_VIDEO_THEME/" + id + "/" + name;
    }

    /**
     * The id is used as both folder and file name; id "5" gives .../LOVE_ANI_VIDEO_THEME/5/5.ip.
     */
    public static String getURL_SEVER_DATA_THEME_ANIMATION(String id) {
        return AppConst.URL_SEVER + "/public_html/android_ads/LOVE_ANI_VIDEO_THEME/" + id + "/" + id + ".ip";
    }
    public static String getURL_SEVER_MUSIC_DATA(String name) {
        return AppConst.URL_SEVER + "/public_html/android_ads/sound/" + name;
    }


    public static String get_Path_Music() {
        String folder = rootFilePath + "/music";
        Util.createDirIfNotExistsFullPaht(folder);
        return folder;
    }

    /**
     * Only builds the path; unlike the no-argument overload it does not call the folder-creating
     * helper.
     */
    public static String get_Path_Music(String name) {
        String path = rootFilePath + "/music/" + name;
        return path;
    }

    public static String get_PathInput_Image() {
        String folder = rootFilePath + "/input_image";
        Util.createDirIfNotExistsFullPaht(folder);
        return folder;
    }

    public static String get_Path_Effect_Video(String name) {
        String folder = rootFilePath + "/effect_video/" + name;
        return folder;
    }

    public static String get_Path_Effect_Video() {
        String folder = rootFilePath + "/effect_video";
        Util.createDirIfNotExistsFullPaht(folder);
        return folder;
    }

    public static String get_Path_Image_Input(String name) {
        String path = rootFilePath + "/input_image/" + name;
        return path;
    }

    public static String getPrefixInputImage(String name) {
        return rootFilePath + "/input_image/" + name;
    }

    /**
     * The %d is a format placeholder, so String.format with 3 would give .../input_image/3.jpg.
     */
    public static String getPrefixInputImage() {
        return rootFilePath + "/input_image/%d.jpg";
    }

    /**
     * The argument is appended right after the Util.createNameTime() value with no separator, so
     * it acts as a suffix; "_a.mp4" yields output_temp/<time name>_a.mp4.
     */
    public static String getPath_Out_Temp(String path) {
        return rootFilePath + "/output_temp/" + Util.createNameTime() + path;
    }

    /**
     * Does not call the folder-creating helper; the folder is one of those listed in
     * createAllFolderIfNotExit.
     */
    public static String getPath_Out_Temp() {
        return rootFilePath + "/output_temp";
    }

    /**
     * Same suffix rule as getPath_Out_Temp, but under the output folder.
     */
    public static String getPath_Out_Put(String path) {
        return rootFilePath + "/output/" + Util.createNameTime() + path;
    }

    public static String getPath_Out_Put() {
        return rootFilePath + "/output";
    }

    public static String getPaht_Out_Collage() {
        return rootFilePath + "/photocollage";
    }

    public static String getPath_Ani_Theme() {
        return rootFilePath + "/ani_theme";
    }

    public static String get_Path_Border_Theme() {
        String folder = rootFilePath + "/border_theme";
        Util.createDirIfNotExistsFullPaht(folder);
        return folder;
    }

    public static String get_Path_Border_Theme(String name) {
        String path = rootFilePath + "/border_theme/" + name;
        return path;
    }

    public static String getPath_Ani_Theme(String name) {
        String path = rootFilePath + "/ani_theme/" + name;
        return path;
    }

    public static String getPath_DataTemp() {
        return rootFilePath + "/temp_data";
    }

    public static String getPathCache() {
        return rootFilePath + "/anishowdata";
    }

    /**
     * The folders are handled first and the .nomedia files after, because File.createNewFile
     * throws IOException when the parent folder is missing. A .nomedia file tells the Android
     * media scanner to skip that folder, so the four marked folders do not appear in the device
     * gallery.
     */
    public static void createAllFolderIfNotExit() {
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/input_image");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/output_temp");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/music");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/border_theme");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/effect_video");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/photocollage");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/ani_theme");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/temp_data");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/output");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/anishowdata");
        createNewFile(rootFilePath + "/input_image", ".nomedia");
        createNewFile(rootFilePath + "/border_theme", ".nomedia");
        createNewFile(rootFilePath + "/effect_video", ".nomedia");
        createNewFile(rootFilePath + "/ani_theme", ".nomedia");
    }

    /**
     * File.createNewFile returns false without error when the file already exists, so repeated
     * calls are harmless. Any exception is only logged, so the caller never learns of a failure.
     */
    public static void createNewFile(String path, String name) {
        File f = new File(path + "/" + name);
        try {
            f.createNewFile();
        } catch (Exception e) {
            Log.d("xx", "can't create new file");
        }
    }
}
