/*
 * Loads the app's item list before opening the main screen. onCreate starts AsyncFetch, whose
 * background step downloads JSON from GlobalUrls.ServerUrl when a mobile or Wi-Fi network is
 * active. Each successful download is saved to a private file, and that file is read back
 * otherwise. onPostExecute, on the UI thread, parses the text into VibeBoxItem objects and appends
 * them to the static vibeBoxItemArrayList that later screens share. Only then does it start
 * VibeBoxViewActivity and finish. Every failure path returns an error string, which fails JSON
 * parsing and leaves the splash showing a toast.
 */
package com.synerex.vibebox.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.synerex.vibebox.R;
import com.synerex.vibebox.models.VibeBoxItem;
import com.synerex.vibebox.utils.GlobalUrls;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Both timeouts are in milliseconds: 10 s to connect and 15 s of waiting between reads.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    /**
     * File name inside the app's private files directory, used both for writing and for reading
     * the cache.
     */
    private final String ourDataFilenameNoSlash = "VibeBox.json";
    /**
     * Static, so it outlives this activity and is appended to, not replaced, on each parse.
     */
    public static List<VibeBoxItem> vibeBoxItemArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        new AsyncFetch().execute();
    }

    /**
     * Only the active network is examined; the loop compares its type with mobile and then Wi-Fi,
     * so any other active type counts as offline. Any exception, such as a null service, is also
     * reported as offline.
     */
    private boolean isNetworkAvailable(Context context) {
        int[] registeredTypes = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI};
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (int networkType : registeredTypes) {
                NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.getType() == networkType) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private void writeJsonToFile(String data, Context context) {
        try {
            // MODE_PRIVATE replaces earlier file content, so the cache always holds the latest
            // download.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(ourDataFilenameNoSlash, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
            Log.i("io", "Wrote file");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every line and joins them with no separator, so "[\n{...}\n]" becomes "[{...}]"; JSON
     * still parses because those breaks were only whitespace between tokens.
     */
    protected String buffToString(Reader reader, boolean writeToFile) throws IOException {
        // try-with-resources closes the BufferedReader and, with it, the stream or file
        // underneath.
        try (BufferedReader bufferedReader = new BufferedReader(reader)) {
            StringBuilder text = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                text.append(line);
            }
            // Only the network read passes true, so reading the cache never rewrites it.
            if (writeToFile && !text.toString().equals(null)) {
                writeJsonToFile(text.toString(), this);
            }
            return text.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging, so the caller picks the fallback.
            throw e;
        }
    }

    private class AsyncFetch extends AsyncTask<String, String, String> {
        /**
         * Kept as a field so the finally block can disconnect it.
         */
        HttpURLConnection connection;
        URL url = null;

        @Override
        protected String doInBackground(String... strings) {
            if (SplashActivity.this.isNetworkAvailable(SplashActivity.this)) {
                try {
                    this.url = new URL(GlobalUrls.ServerUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // Returning the exception text instead of JSON makes onPostExecute fail to
                    // parse and show it in a toast.
                    return e.toString();
                }
                try {
                    this.connection = (HttpURLConnection) this.url.openConnection();
                    this.connection.setReadTimeout(READ_TIMEOUT);
                    this.connection.setConnectTimeout(CONNECTION_TIMEOUT);
                    this.connection.setRequestMethod("GET");
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                }
                try {
                    // Any status other than 200 skips the body and drops through to the cache, the
                    // same as an I/O error.
                    if (this.connection.getResponseCode() == 200) {
                        return SplashActivity.this.buffToString(new InputStreamReader(this.connection.getInputStream()), true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after the body has been fully read into a string, and also on the error
                    // paths.
                    this.connection.disconnect();
                }
                try {
                    // Fall back to the cached copy when the server fails or can't be reached
                    File cacheFile = new File(SplashActivity.this.getFilesDir().getPath() + "/" + ourDataFilenameNoSlash);
                    if (cacheFile.exists()) {
                        return SplashActivity.this.buffToString(new FileReader(cacheFile), false);
                    }
                    // This point is reached when online but with neither a good response nor a
                    // cache; the toast is posted to the UI thread because this code runs on the
                    // worker thread.
                    SplashActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SplashActivity.this, "Cannot connect to server, please reopen app and try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // "unsuccessful" is not JSON, so parsing fails and the splash stays up with a
                    // second toast.
                    return "unsuccessful";
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                }
            }
            // Offline path: the cache is read without an existence check, so a missing file
            // surfaces as an IOException whose text is returned.
            File cacheFile = new File(SplashActivity.this.getFilesDir().getPath() + "/" + ourDataFilenameNoSlash);
            try {
                return SplashActivity.this.buffToString(new FileReader(cacheFile), false);
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Throws for any result that is not a JSON array, which covers every error string
                // returned above.
                JSONArray vibeBoxJson = new JSONArray(result);
                for (int i = 0; i < vibeBoxJson.length(); i++) {
                    JSONObject jsonObject = vibeBoxJson.getJSONObject(i);
                    VibeBoxItem vibeBoxItem = new VibeBoxItem();
                    // Each object needs all five keys with these types; a missing or mistyped one
                    // throws and ends the loop, while items already added stay in the list.
                    vibeBoxItem.ID = jsonObject.getInt("ID");
                    vibeBoxItem.Title = jsonObject.getString("Title");
                    vibeBoxItem.Content = jsonObject.getString("Content");
                    vibeBoxItem.Thumbnail = jsonObject.getString("Thumbnail");
                    vibeBoxItem.type = jsonObject.getInt("type");
                    SplashActivity.vibeBoxItemArrayList.add(vibeBoxItem);
                }
                // Navigation happens only after every item parsed without error.
                Intent intent = new Intent(SplashActivity.this, VibeBoxViewActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            } catch (JSONException e) {
                Toast.makeText(SplashActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
