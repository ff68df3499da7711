package uk.welvatec.vimeoextractor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces the outside vimeoextractor library, which no registry serves. It takes the video's
 * number from its URL, GETs the player's config JSON for it from {@link #playerHost} and lists the
 * progressive files there as streams. The listener is called on a background thread.
 */
public class VimeoExtractor {
    /** The player host that serves each video's config; runs and tests point it at this machine. */
    public static String playerHost = "https://player.vimeo.com";
    private static final Pattern VIDEO_NUMBER = Pattern.compile("/(\\d+)(?=[/?#]|$)");
    private static final VimeoExtractor INSTANCE = new VimeoExtractor();

    public static VimeoExtractor getInstance() {
        return INSTANCE;
    }

    public void fetchVideoWithURL(final String url, final String password, final OnVimeoExtractionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VimeoVideo video;
                try {
                    video = extract(url);
                } catch (Exception e) {
                    listener.onFailure(e);
                    return;
                }
                listener.onSuccess(video);
            }
        }).start();
    }

    private VimeoVideo extract(String url) throws Exception {
        Matcher matcher = VIDEO_NUMBER.matcher(url);
        if (!matcher.find()) {
            throw new IllegalArgumentException("No video number in " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(playerHost + "/video/" + matcher.group(1) + "/config").openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("Player config answered " + connection.getResponseCode());
            }
            JSONArray files = new JSONObject(read(connection.getInputStream()))
                    .getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
            Map<String, String> streams = new LinkedHashMap<>();
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                streams.put(file.getString("quality").replaceFirst("p$", ""), file.getString("url"));
            }
            return new VimeoVideo(streams);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = input.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        input.close();
        return out.toString("UTF-8");
    }
}
