package com.video.love;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.video.love.ladyload.JSONParser;
import com.video.love.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the music list, keeps the tracks not yet in the music folder, and, when show is true,
 * appends them to ListMusicActivity's list.
 */
public class LoadInforMusic extends AsyncTask<String, String, String> {

    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();

    // products JSONArray
    JSONArray table_ads = null;

    // url to get all products list
    private static String url_all_products;
    // ALL JSON node names
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_PID = "id";
    public static final String TAG_LINK = "link";
    public static final String TAG_TABLE_ADS = "table_music";
    // list of music items not yet downloaded
    public static ArrayList<HashMap<String, String>> adsList;

    Activity context;
    ListView lv;
    FrameLayout layoutLoad;
    boolean show;
    /**
     * Set to 0 when no error was recorded, 1 when the server's success value is not 1, and 2 when
     * the JSON could not be parsed; a null response returns "" early and leaves it at 0.
     */
    int flag = 0;

    public LoadInforMusic(Activity context, ListView lv, FrameLayout layoutLoad, boolean show) {
        this.context = context;
        this.lv = lv;
        this.layoutLoad = layoutLoad;
        this.show = show;
        url_all_products = AppUtil.getURL_SEVER_MUSIC_PHP();
    }

    /**
     * With this constructor lv and layoutLoad stay null and show stays false, so only adsList is
     * filled and the toast is shown.
     */
    public LoadInforMusic(Activity context) {
        this.context = context;
        url_all_products = AppUtil.getURL_SEVER_MUSIC_PHP();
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
                    String link = c.getString(TAG_LINK);
                    // The music folder is created before each existence check, so the lookup
                    // always runs against an existing directory.
                    Util.createDirIfNotExists(AppUtil.get_Path_Music());
                    if (!(Util.checkExitFile(AppUtil.get_Path_Music(link)))) {
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put(TAG_PID, pid);
                        map.put(TAG_LINK, link);
                        // adding item to ads list
                        adsList.add(map);
                    }
                }
            } else {
                flag = 1;
            }
        } catch (JSONException e) {
            flag = 2;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            if (adsList.size() == 0) {
                // With an empty list, a null response (result "") shows the connection toast,
                // flag 0 (every track already here) "No New Item!", and flags 1 and 2 "Load Error".
                if (result != null)
                    Toast.makeText(context, "Can't Connect Internet!", Toast.LENGTH_SHORT).show();
                else if (flag == 0)
                    Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT).show();
            }
            if (show) {
                if (adsList.size() == 0)
                    return;
                lv.setVisibility(ListView.VISIBLE);
                String[] link = new String[adsList.size()];
                for (int i = 0; i < adsList.size(); i++) {
                    link[i] = adsList.get(i).get(TAG_LINK);
                    // New links go into the static ListMusicActivity.arrayMusic, and its static
                    // adapter is refreshed once after the loop.
                    ListMusicActivity.arrayMusic.add(link[i]);
                }
                ListMusicActivity.adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
        }
    }
}
