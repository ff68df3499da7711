/*
 * Hosts the main screen in a JavaScript-enabled WebView that loads a remote page whose query
 * string is the device's ANDROID_ID. The view is registered with AdjustBridge before the load.
 * Console messages are swallowed, and any link using the app's own scheme from R.string.app_scheme
 * goes out as an ACTION_VIEW intent and closes this screen.
 */
package com.synerex.vibebox.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.webbridge.AdjustBridge;
import com.synerex.vibebox.R;

public class VibeBoxViewActivity extends AppCompatActivity {
    WebView viewVibeBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibe_box_view);
        this.viewVibeBox = findViewById(R.id.viewVibeBox);
        this.viewVibeBox.getSettings().setJavaScriptEnabled(true);
        this.viewVibeBox.setWebChromeClient(new WebChromeClient());
        // This replaces the client set on the line above, so only the console-swallowing client is
        // in effect.
        this.viewVibeBox.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks each message as handled, keeping it out of the log.
                return true;
            }
        });
        this.viewVibeBox.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links using the app's own scheme are handed to the system
                if (url.startsWith(VibeBoxViewActivity.this.getResources().getString(R.string.app_scheme) + "://")) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse(url));
                    VibeBoxViewActivity.this.startActivity(myIntent);
                    // Finishing after the hand-off removes this screen from the back stack.
                    VibeBoxViewActivity.this.finish();
                    return true;
                }
                // false lets the WebView load every other URL itself.
                return false;
            }
        });
        AdjustBridge.registerAndGetInstance(getApplication(), this.viewVibeBox);
        try {
            // The id becomes the whole query string with no parameter name, e.g. "abc123" gives
            // "...html?abc123"; an empty id leaves a trailing "?".
            String deviceKey = getDeviceIdFromDevice(this);
            String generatedUrl = "https://content.example/com.synerex.vibebox.html?" + deviceKey;
            this.viewVibeBox.loadUrl(generatedUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the ANDROID_ID setting unchanged when non-empty, an empty string when it is null,
     * and the same empty string when it is already empty.
     */
    public static String getDeviceIdFromDevice(Context context) {
        String deviceIdFromDevice = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceIdFromDevice != null && !deviceIdFromDevice.isEmpty()) {
            return deviceIdFromDevice;
        }
        return deviceIdFromDevice == null ? "" : deviceIdFromDevice;
    }
}
