/*
 * Loads the list of animated love themes from the server in the background and keeps the entries
 * not yet found on disk. When show is true, it appends them to the grid's data list.
 * doInBackground collects id/icon/link maps in adsList. onPostExecute hides the loading layout,
 * reports an empty result, and, if show is set, reveals the grid, adds an InforBorder per entry to
 * listData, and refreshes ThemeAnimationActivity's static adapter. The refresh goes through that
 * adapter, not through lv.
 */
package com.video.love;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.video.love.fragment.InforBorder;
import com.video.love.ladyload.JSONParser;
import com.video.love.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInforAniBother extends AsyncTask<String, String, String> {

    FrameLayout layoutLoad;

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
    public static final String TAG_LINK = "link";
    public static final String TAG_TABLE_ADS = "table_theme_love_ani_video";
    /**
     * When false, the fetch and the empty-result toast still happen, but nothing is added to
     * listData and the grid stays as it was.
     */
    boolean show;

    /**
     * Null until doInBackground runs; onPostExecute reads it.
     */
    public ArrayList<HashMap<String, String>> adsList;
    GridView lv;
    ArrayList<InforBorder> listData;
    Activity context;

    public LoadInforAniBother(Activity context, ArrayList<InforBorder> listData, GridView lv, FrameLayout layoutLoad,
            boolean show) {
        this.context = context;
        this.lv = lv;
        this.layoutLoad = layoutLoad;
        this.show = show;
        this.listData = listData;
        // Static, so each new instance replaces the URL for every instance of this class.
        url_all_products = AppUtil.getURL_SEVER_THEME_ANI_PHP();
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
                    AppUtil.createAllFolderIfNotExit();
                    // An entry counts as present when the path AppUtil.getPath_Ani_Theme builds
                    // from link + "/d1.pn" exists. For example, link "t5" is checked as t5/d1.pn
                    // inside that folder.
                    if (!(Util.checkExitFile(AppUtil.getPath_Ani_Theme(link + "/d1.pn")))) {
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
                // A success value other than 1 is only logged here. The user sees just the "No New
                // Item!" toast from onPostExecute.
                Log.d("All Products: ", "Errror Load");
            }
        } catch (JSONException e) {
            // Parse errors are only printed; entries collected before the failure stay in adsList
            // and are still added.
            e.printStackTrace();
        }
        // The return value is ignored by onPostExecute; a null reply instead ends in the
        // empty-list toast.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Any exception is swallowed. A failure part way leaves listData partly filled and the
        // adapter not refreshed.
        try {
            // Hidden in every outcome, before the empty check.
            layoutLoad.setVisibility(FrameLayout.INVISIBLE);
            if (adsList.size() == 0) {
                Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT).show();
            }
            if (show) {
                // With no new items, the grid's visibility is left unchanged.
                if (adsList.size() == 0)
                    return;
                lv.setVisibility(GridView.VISIBLE);
                for (int i = 0; i < adsList.size(); i++) {
                    String link = adsList.get(i).get(TAG_LINK);
                    String icon = adsList.get(i).get(TAG_ICON);
                    InforBorder infoBorder = new InforBorder(link, icon, 0, 0, 0, 0);
                    listData.add(infoBorder);
                }
                // A single refresh after all the new items are added.
                ThemeAnimationActivity.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

}
