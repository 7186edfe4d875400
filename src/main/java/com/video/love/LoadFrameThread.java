/*
 * Fetches the list of love-theme frames from the server on a background thread, keeps only the
 * entries whose file is not yet in the local border-theme folder, and appends them to a list that
 * the caller shares with an AdapterFrame. doInBackground fills adsList with id/icon/link maps.
 * onPostExecute, which AsyncTask runs on the UI thread afterwards, turns each map into an
 * InforBorder and notifies the adapter. This class adds to the caller's list only inside
 * onPostExecute.
 */
package com.video.love;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.video.love.fragment.AdapterFrame;
import com.video.love.fragment.InforBorder;
import com.video.love.ladyload.JSONParser;
import com.video.love.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadFrameThread extends AsyncTask<String, String, String> {

    /**
     * Null until doInBackground runs and rebuilt on every run; onPostExecute reads it.
     */
    public ArrayList<HashMap<String, String>> adsList;
    JSONParser jParser = new JSONParser();
    // url to get all products list
    private static String url_all_products;
    // ads JSONArray
    JSONArray table_ads = null;
    // ALL JSON node names
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_PID = "id";
    public static final String TAG_ICON = "icon";
    public static final String TAG_LINK = "link";
    /**
     * Key of the JSON array holding the entries; LoadInforBorder reads the same key.
     */
    public static final String TAG_TABLE_ADS = "table_theme_love";

    AdapterFrame adapter;
    ArrayList<InforBorder> listItemFrame;
    Activity context;

    public LoadFrameThread(Activity context, AdapterFrame adapter, ArrayList<InforBorder> listItemFrame) {
        this.context = context;
        this.adapter = adapter;
        this.listItemFrame = listItemFrame;
        // The URL is a static field, so building any instance replaces it for every instance of
        // this class.
        url_all_products = AppConst.URL_SEVER + "/public_html/android_ads/get_all_theme_love.php";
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

            // Any value other than 1 posts "Load Error". adsList then stays empty, so
            // onPostExecute also shows "No New Item!".
            if (success == 1) {
                // products found
                // Getting Array of ads
                table_ads = json.getJSONArray(TAG_TABLE_ADS);

                // looping through All ads
                for (int i = 0; i < table_ads.length(); i++) {
                    JSONObject c = table_ads.getJSONObject(i);
                    // Storing each json item in variable
                    String pid = c.getString(TAG_PID);
                    String icon = c.getString(TAG_ICON);
                    String link = c.getString(TAG_LINK);
                    // Runs for each entry so that the folders exist before the file check.
                    AppUtil.createAllFolderIfNotExit();
                    // The path joins the border folder and link with a "/". For example, link
                    // "a.png" is looked up as <border folder>/a.png. Only entries whose file is
                    // missing are kept.
                    if (!(Util.checkExitFile(AppUtil.get_Path_Border_Theme() + "/" + link))) {
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put(TAG_PID, pid);
                        map.put(TAG_ICON, icon);
                        map.put(TAG_LINK, link);
                        // adding item to ads list
                        adsList.add(map);
                    }
                }
            } else {
                // doInBackground runs off the UI thread, so the toast is posted to it.
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException, for example a missing "success" or a missing field, stops the loop.
            // Entries added before it stay in adsList and are still shown.
            context.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The result is null for a parsed reply and "" for a null reply; onPostExecute ignores it.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null reply also leaves adsList empty, so it ends here with the same toast.
        if (adsList.size() == 0) {
            Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT).show();
        }
        if (adsList.size() == 0)
            return;
        // else show data
        context.runOnUiThread(new Runnable() {
            public void run() {
                for (int i = 0; i < adsList.size(); i++) {
                    String icon = adsList.get(i).get(TAG_ICON);
                    String link = adsList.get(i).get(TAG_LINK);
                    // Each map becomes an InforBorder built from link and then icon, with the
                    // other four arguments 0.
                    listItemFrame.add(new InforBorder(link, icon, 0, 0, 0, 0));
                    // Called inside the loop, so the adapter is notified once per added item.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

}
