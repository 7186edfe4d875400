/*
 * makeHttpRequest builds a form-encoded query from the pairs and adds it to the URL for GET or
 * writes it as the body for POST. It waits up to 10 s to connect and 20 s for reads, then reads
 * the body as UTF-8 and parses it as one JSONObject. Any exception is logged and turned into null,
 * and the connection is closed in finally on every path.
 */
package com.video.love.ladyload;

import android.util.Log;

import com.video.love.lib.Util;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Asks the server and reads its answer as one JSON object.
 */
public class JSONParser {

    /**
     * GET sends the params in the query, POST in the body, form encoded. Returns null when the
     * server can't be reached, answers with an error or with no JSON.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        StringBuilder query = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            for (NameValuePair pair : params) {
                // Pairs are joined with '&' and both sides are encoded: [a=1, b="x y"] gives
                // "a=1&b=x+y".
                if (query.length() > 0)
                    query.append('&');
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            // Only an exact "POST" sends a body; any other method, null included, is sent as GET.
            boolean post = "POST".equals(method);
            if (!post && query.length() > 0)
                url += (url.contains("?") ? "&" : "?") + query;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes("UTF-8"));
                }
            }
            // Any status other than 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(Util.readAll(in), "UTF-8"));
            }
        } catch (Exception e) {
            // For GET the logged URL includes the appended query.
            Log.e("JSON Parser", "no answer from " + url + ": " + e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
