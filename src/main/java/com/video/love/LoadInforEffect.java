/*
 * Fetches the list of video effects from the server in the background. For each effect whose video
 * file is not stored locally, it adds a tappable icon button to a LinearLayout of
 * EditVideoActivity. doInBackground fills the static adsList with id/icon/length/link maps, and
 * onPostExecute turns each map into an ItemEffect passed to addButtonEffect. A tap on a button
 * whose file is still missing saves the shown icon and starts a DownloadEffect behind a progress
 * dialog. A tap once the file exists applies the effect to the video through the activity.
 */
package com.video.love;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.video.love.fragment.DownloadEffect;
import com.video.love.ladyload.JSONParser;
import com.video.love.lib.ItemEffect;
import com.video.love.lib.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInforEffect extends AsyncTask<String, String, String> {

    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();

    // products JSONArray
    JSONArray table_ads = null;

    // url to get all products list
    private static String url_all_products;
    // ALL JSON node names
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_PID = "id";
    public static final String TAG_ICON = "icon";
    /**
     * Key as the server spells it; the value is read as an int and stored back in the map as text.
     */
    public static final String TAG_LENGHT = "lenght";
    public static final String TAG_TABLE_ADS = "table_effect_video";
    public static final String tag_link = "link";
    boolean show;
    /**
     * Static and reassigned at the start of each doInBackground, so a second task replaces the
     * list for every instance.
     */
    public static ArrayList<HashMap<String, String>> adsList;
    LinearLayout lv;
    EditVideoActivity parentActivity;

    public LoadInforEffect(EditVideoActivity parentActivity, LinearLayout lv, boolean show) {
        this.parentActivity = parentActivity;
        this.lv = lv;
        this.show = show;
        // Static, so each new instance replaces the URL for all instances.
        url_all_products = AppUtil.getURL_SEVER_EFFECT_PHP();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        // Building Parameters
        adsList = new ArrayList<HashMap<String, String>>();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // getting JSON string from URL
        JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", params);
        // Check your log cat for JSON reponse
        if (json == null)
            return "";
        Log.d("All Products: ", json.toString());
        try {
            // Checking for SUCCESS TAG
            int success = json.getInt(TAG_SUCCESS);

            // Any other success value posts "Load Error" and leaves adsList empty, so
            // onPostExecute adds nothing.
            if (success == 1) {
                // products found
                // Getting Array of ads
                table_ads = json.getJSONArray(TAG_TABLE_ADS);
                // looping through All ads
                for (int i = 0; i < table_ads.length(); i++) {
                    // A JSONException, for example from a missing or non-numeric "lenght", ends
                    // the loop and shows "Load Error", but entries collected before it stay in
                    // adsList.
                    JSONObject c = table_ads.getJSONObject(i);
                    // Storing each json item in variable
                    String pid = c.getString(TAG_PID);
                    String icon = c.getString(TAG_ICON);
                    String link = c.getString(tag_link);
                    int lenght = c.getInt(TAG_LENGHT);
                    // Unlike the theme loaders, no folder is created before this check.
                    if (!(Util.checkExitFile(AppUtil.get_Path_Effect_Video(link)))) {
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put(TAG_PID, pid);
                        map.put(TAG_ICON, icon);
                        // Stored as text because the map holds only strings; onPostExecute parses
                        // it back with Integer.parseInt.
                        map.put(TAG_LENGHT, lenght + "");
                        map.put(tag_link, link);
                        // adding item to ads list
                        adsList.add(map);
                    }
                }

            } else {
                // doInBackground is off the UI thread, so the toast is posted to it.
                parentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(parentActivity, "Load Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            parentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(parentActivity, "Load Error", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The result is not read by onPostExecute. A null reply shows no message at all, because
        // the empty list returns early there.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // An empty list, from a null reply, a failure or no new effects, returns without a
            // toast or any layout change.
            if (adsList.size() == 0)
                return;
            if (show) {
                if (adsList.size() == 0)
                    return;
                // The layout is made visible only when there is at least one new effect.
                lv.setVisibility(LinearLayout.VISIBLE);
                String[] uriImage = new String[adsList.size()];
                String[] uriVideo = new String[adsList.size()];
                for (int i = 0; i < adsList.size(); i++) {
                    uriImage[i] = adsList.get(i).get(TAG_ICON);
                    uriVideo[i] = adsList.get(i).get(tag_link);
                    // Parses the stored text, for example "12" gives 12. A bad value throws
                    // NumberFormatException, which the outer catch swallows, so the remaining
                    // buttons are not added.
                    int lenght = Integer.parseInt(adsList.get(i).get(TAG_LENGHT));
                    addButtonEffect(lv, new ItemEffect(lenght, uriImage[i], uriVideo[i]));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sizes come from EditVideoActivity.heightScreen: 0.1 of it for the layer and 0.09 for each
     * image. For example, a height of 1000 gives 100 and 90 after the int cast.
     */
    public void addButtonEffect(LinearLayout layout, final ItemEffect item) {
        FrameLayout layer = Util.createLayer(parentActivity, 0, 0,
                (int) (EditVideoActivity.heightScreen * 0.1), (int) (EditVideoActivity.heightScreen * 0.1));
        final ImageView iconEffect = Util.createImageView(parentActivity, 0, 0,
                (int) (EditVideoActivity.heightScreen * 0.09), (int) (EditVideoActivity.heightScreen * 0.09));

        String url = AppUtil.getURL_SEVER_EFFECT_DATA(item.icon);
        // The icon is loaded from the effect data URL through the shared LOADERCACHE instance.
        LOADERCACHE.getInstance(parentActivity).DisplayImage(url, iconEffect, 200);

        layer.addView(iconEffect);
        final ImageView markdownload = Util.createImageView(parentActivity, 0, 0,
                (int) (EditVideoActivity.heightScreen * 0.09), (int) (EditVideoActivity.heightScreen * 0.09));
        markdownload.setBackgroundResource(R.drawable.icon_mark_download);
        // Added after the icon, so in the FrameLayout the download mark is drawn above it.
        layer.addView(markdownload);
        layout.addView(layer);

        // The DownloadEffect task receives the mark view.
        iconEffect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The file is checked at tap time, not at load time. A first tap downloads; a tap
                // after the download has produced the file applies the effect.
                if (!(Util.checkExitFile(AppUtil.get_Path_Effect_Video(item.linkVideo)))) {
                    // Before downloading, the icon as currently drawn is saved into the effect
                    // folder under item.icon, if a bitmap could be taken from the view.
                    Bitmap bm = Util.getBitmapFromViewTranparen(iconEffect);
                    if (bm != null) {
                        Util.savePhotoBitmapFullPaht(bm, AppUtil.get_Path_Effect_Video(), item.icon);
                    }
                    Util.recyleBitmap(bm);
                    final ProgressDialog progressDialog;
                    progressDialog = new ProgressDialog(parentActivity);
                    progressDialog.setMessage("Downloading file. Please wait...");
                    progressDialog.setIndeterminate(false);
                    progressDialog.setMax(100);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(true);
                    // Both the download URL and the target name come from item.linkVideo.
                    final DownloadEffect dthread = new DownloadEffect(parentActivity, markdownload, progressDialog,
                            AppUtil.getURL_SEVER_EFFECT_DATA(item.linkVideo), item.linkVideo);
                    dthread.execute();
                    // Closing the dialog before dthread reports it is finished counts as a cancel.
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!dthread.isFinish()) {
                                Toast.makeText(parentActivity, "Download Canceled", Toast.LENGTH_SHORT).show();
                                dthread.cancelDow();
                                // On cancel, the file named item.icon in the effect folder, the
                                // icon saved at the tap, is deleted.
                                Util.deleteDir(new File(AppUtil.get_Path_Effect_Video() + "/" + item.icon));
                            }
                        }
                    });

                } else {
                    // An effect with length 0 does nothing when tapped, even after it is
                    // downloaded.
                    if (item.lenght != 0) {
                        parentActivity.addEffectToVideo(item);
                        // The chosen item is also kept in the static
                        // VIDEO_INFOR_CONTAIN.effectItem, set after addEffectToVideo returns.
                        EditVideoActivity.VIDEO_INFOR_CONTAIN.effectItem = item;
                    }
                }
            }
        });
    }

}
