// Stand-in for the app's content server, which can't be had: serves, on 127.0.0.1, the four
// catalogues the app reads, built on each request from what lies in its content folder (made by
// stubs/make-content.sh), and the files themselves; 404 for anything else.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

public class ContentServer {
    static final String BASE = "/public_html/android_ads/";
    final File root;
    final HttpServer server;

    public ContentServer(File content) throws Exception {
        root = new File(content, BASE);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        // Answers each request at once on its own thread, as a real server does: the app opens a
        // file twice and never reads the first answer, which must not hold up the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The address to put in AppConst.URL_SEVER. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        try {
            if (path.startsWith(BASE)) {
                String name = path.substring(BASE.length());
                JSONArray table = null;
                String key = null;
                switch (name) {
                    case "get_all_theme_love.php":
                        key = "table_theme_love";
                        table = themes();
                        break;
                    case "get_all_theme_love_ani_video.php":
                        key = "table_theme_love_ani_video";
                        table = animatedSets();
                        break;
                    case "get_all_effect_video.php":
                        key = "table_effect_video";
                        table = effects();
                        break;
                    case "get_all_music.php":
                        key = "table_music";
                        table = music();
                        break;
                    default:
                        File file = new File(root, name);
                        if (file.getCanonicalPath().startsWith(root.getCanonicalPath()) && file.isFile())
                            body = Files.readAllBytes(file.toPath());
                }
                if (table != null)
                    body = new JSONObject().put("success", 1).put(key, table).toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    File[] list(String folder) {
        File[] files = new File(root, folder).listFiles();
        if (files == null)
            return new File[0];
        Arrays.sort(files);
        return files;
    }

    JSONArray themes() throws Exception {
        JSONArray table = new JSONArray();
        for (File f : list("LOVE_THEME"))
            if (f.getName().endsWith(".png") && !f.getName().startsWith("icon_"))
                table.put(new JSONObject().put("id", table.length() + 1).put("icon", "icon_" + f.getName())
                        .put("link", f.getName()));
        return table;
    }

    JSONArray animatedSets() throws Exception {
        JSONArray table = new JSONArray();
        for (File f : list("LOVE_ANI_VIDEO_THEME"))
            if (new File(f, f.getName() + ".ip").isFile())
                table.put(new JSONObject().put("id", table.length() + 1).put("icon", "icon.png").put("link", f.getName()));
        return table;
    }

    JSONArray effects() throws Exception {
        JSONArray table = new JSONArray();
        for (File f : list("Effect_Video"))
            if (f.getName().endsWith(".mp4"))
                table.put(new JSONObject().put("id", table.length() + 1)
                        .put("icon", "icon_" + f.getName().replace(".mp4", ".png")).put("link", f.getName())
                        .put("lenght", Media.durationMs(f.getPath()) / 1000));
        return table;
    }

    JSONArray music() throws Exception {
        JSONArray table = new JSONArray();
        for (File f : list("sound"))
            table.put(new JSONObject().put("id", table.length() + 1).put("link", f.getName()));
        return table;
    }
}
