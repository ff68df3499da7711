/*
 * Shows a web page passed in through the "gameUrl" intent extra in a WebView with JavaScript, DOM
 * storage and cookies turned on. onCreate inflates the layout, reads the extra into link, then
 * configures and loads the WebView, so readExtra must run before initPlayGameView. The lifecycle
 * callbacks forward pause and resume to the WebView, the back key walks the page history before
 * closing, and destruction blanks the page.
 */
package com.synerex.vibebox.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.synerex.vibebox.R;

import java.util.Objects;

public class PlayGameActivity extends AppCompatActivity {
    /**
     * Stays null when the extra is absent or holds null, and loadUrl then receives null.
     */
    private String link = null;
    WebView playGameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game);
        readExtra();
        initPlayGameView();
    }

    private void readExtra() {
        // hasExtra alone is true even for a null value, so the second check leaves link unchanged
        // unless a non-null string is present.
        if (getIntent().hasExtra("gameUrl") && Objects.requireNonNull(getIntent().getExtras()).getString("gameUrl") != null) {
            this.link = getIntent().getExtras().getString("gameUrl");
        }
    }

    public void initPlayGameView() {
        this.playGameView = findViewById(R.id.playGameView);
        // Cookies are enabled through the shared CookieManager, so the setting reaches every
        // WebView in the process, not only this one.
        CookieManager.getInstance().setAcceptCookie(true);
        this.playGameView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport plus overview mode lets pages laid out for a wide screen be zoomed out to
        // fit the device width.
        this.playGameView.getSettings().setUseWideViewPort(true);
        this.playGameView.getSettings().setLoadWithOverviewMode(true);
        this.playGameView.getSettings().setDomStorageEnabled(true);
        this.playGameView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.playGameView.setWebChromeClient(new WebChromeClient());
        this.playGameView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so every navigation stays inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        this.playGameView.setVisibility(View.VISIBLE);
        this.playGameView.loadUrl(this.link);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.playGameView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.playGameView.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back-key presses are consumed; returning true stops the activity's own back
        // handling, while other keys fall through to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.playGameView.canGoBack()) {
                this.playGameView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading a blank page stops the page's scripts and media once the activity is going away.
        this.playGameView.loadUrl("about:blank");
    }
}
