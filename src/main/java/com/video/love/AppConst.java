/*
 * Holds app-wide settings as static fields: the server base URL, ad IDs, the package folder name
 * and the image suffix.
 */
package com.video.love;

public class AppConst {
	public static  String URL_SEVER=  "http://203.0.113.10";
	public static String id_baner_facebook = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
	public static String id_full_facebook = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
	public static String PACKAGE_APP = "com.video.love";
	public static String prefixImageJPG =".jpg";
	public static String id_starapp = "YOUR_STARTAPP_APP_ID";
}
