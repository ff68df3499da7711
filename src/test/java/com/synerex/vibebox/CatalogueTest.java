/*
 * Checks the splash and web box screens under Robolectric. The splash fetches the catalogue from a
 * loopback server, saves it as VibeBox.json in the files directory and parses it. When the device
 * is offline or the server can't be reached, it reads that saved copy instead, and it shows a
 * toast when it has nothing. Each splash test launches the app and reads the class of the next
 * started activity, or null when a toast came first. The web box tests check the URL the box loads
 * and which links its WebViewClient hands to the system.
 */
package com.synerex.vibebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.synerex.vibebox.activities.MainActivity;
import com.synerex.vibebox.activities.SplashActivity;
import com.synerex.vibebox.activities.VibeBoxViewActivity;
import com.synerex.vibebox.models.VibeBoxItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the splash loads the catalogue, and the web box hands the app's links on. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * One item of type 1, which the home screen tests treat as a video. The server and the saved
     * file both use this exact text, so the save test can compare them byte for byte.
     */
    private static final String CATALOGUE = "[{\"ID\": 7, \"type\": 1, \"Title\": \"Waves\", \"Content\": \"https://vimeo.com/7\", \"Thumbnail\": \"https://content.example/t.jpg\"}]";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the tests that keep their server running, so the after method knows what to
     * stop.
     */
    private HttpServer server;

    @Before
    public void clearCatalogue() {
        // The list is static and survives from one test to the next, so each test starts with it
        // emptied.
        SplashActivity.vibeBoxItemArrayList.clear();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Gives the class name of the activity the splash starts. It gives null when the splash shows
     * a toast instead, or when nothing happens within the ten-second wait.
     */
    private String openedAfterSplash() throws Exception {
        Host.launch();
        Intent next = Host.nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theServersCatalogueIsSavedAndParsedAndTheWebBoxOpens() throws Exception {
        server = Host.serve(200, CATALOGUE, null);
        assertEquals(VibeBoxViewActivity.class.getName(), openedAfterSplash());
        VibeBoxItem item = SplashActivity.vibeBoxItemArrayList.get(0);
        assertEquals(1, SplashActivity.vibeBoxItemArrayList.size());
        assertEquals(7, item.ID);
        assertEquals(1, item.type);
        assertEquals("Waves", item.Title);
        assertEquals("https://vimeo.com/7", item.Content);
        assertEquals("https://content.example/t.jpg", item.Thumbnail);
        assertEquals(CATALOGUE, new String(Files.readAllBytes(new File(app.getFilesDir(), "VibeBox.json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void offlineTheSavedCopyIsRead() throws Exception {
        Files.write(new File(app.getFilesDir(), "VibeBox.json").toPath(), CATALOGUE.getBytes(StandardCharsets.UTF_8));
        // A null active network makes the device look offline, so the splash has to use the saved
        // file.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(VibeBoxViewActivity.class.getName(), openedAfterSplash());
        assertEquals("Waves", SplashActivity.vibeBoxItemArrayList.get(0).Title);
    }

    @Test
    public void anUnreachableServerFallsBackToTheSavedCopy() throws Exception {
        Files.write(new File(app.getFilesDir(), "VibeBox.json").toPath(), CATALOGUE.getBytes(StandardCharsets.UTF_8));
        // Starts a server and stops it at once, so the catalogue URL points at a port that no
        // longer answers.
        Host.serve(200, CATALOGUE, null).stop(0);
        assertEquals(VibeBoxViewActivity.class.getName(), openedAfterSplash());
        assertEquals("Waves", SplashActivity.vibeBoxItemArrayList.get(0).Title);
    }

    @Test
    public void aServerErrorWithNoSavedCopyAsksToReopen() throws Exception {
        server = Host.serve(500, "", null);
        assertNull(openedAfterSplash());
        assertTrue(ShadowToast.showedToast("Cannot connect to server, please reopen app and try again."));
    }

    @Test
    public void aBodyThatIsNoJsonArrayShowsItsErrorAndOpensNothing() throws Exception {
        // A JSON object where an array is expected. The toast carries the exception's text, which
        // begins with the JSONException class name.
        server = Host.serve(200, "{\"items\": []}", null);
        assertNull(openedAfterSplash());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("org.json.JSONException"));
    }

    @Test
    public void theWebBoxLoadsThePageWithTheDeviceId() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        WebView web = Host.start(new Intent(app, VibeBoxViewActivity.class)).findViewById(R.id.viewVibeBox);
        // The page URL carries the device id set above as its query.
        assertEquals("https://content.example/com.synerex.vibebox.html?a1b2c3", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void onlyAnAppSchemeLinkGoesToTheHomeScreen() throws Exception {
        Activity webBox = Host.start(new Intent(app, VibeBoxViewActivity.class));
        WebView web = webBox.findViewById(R.id.viewVibeBox);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // False lets the WebView load an ordinary https link itself: no activity is started and
        // the web box stays open.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://content.example/next.html"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(webBox.isFinishing());

        // True for the app's own scheme. The link goes out as an ACTION_VIEW intent, resolves
        // through the manifest to MainActivity, and the web box finishes.
        assertTrue(client.shouldOverrideUrlLoading(web, "vibebox://home?tab=1"));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("vibebox://home?tab=1", link.getDataString());
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertTrue(webBox.isFinishing());
    }
}
