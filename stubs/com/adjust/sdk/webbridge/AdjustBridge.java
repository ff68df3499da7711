package com.adjust.sdk.webbridge;

import android.app.Application;
import android.webkit.WebView;

/**
 * Stand-in for the Adjust web bridge (an attribution service that is not served here). It only
 * registers itself on the WebView as a JavaScript interface and sends nothing anywhere.
 */
public class AdjustBridge {
    public static AdjustBridge registerAndGetInstance(Application application, WebView webView) {
        AdjustBridge bridge = new AdjustBridge();
        webView.addJavascriptInterface(bridge, "AdjustBridge");
        return bridge;
    }
}
