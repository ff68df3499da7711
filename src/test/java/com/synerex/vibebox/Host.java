/*
 * Gives the tests and the start command one way to run the app. serve puts a catalogue and
 * per-video player configs on a loopback HTTP server and points the app's static URLs at it. start
 * and launch resolve intents through the package manager before building the activity. nextStarted
 * and waitFor pump the main looper while background work finishes. The static URLs keep pointing
 * at the last server until serve runs again.
 */
package com.synerex.vibebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.synerex.vibebox.utils.GlobalUrls;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import uk.welvatec.vimeoextractor.VimeoExtractor;

/**
 * Runs the app as its host does, for the start and the tests: the catalogue and the player's
 * configs served on loopback, and each activity started as the system resolves its intent.
 */
public final class Host {
    private Host() {
    }

    /** Serves the catalogue with the given status, and every video's player config (404 when null). */
    public static HttpServer serve(int status, String catalogue, String playerConfig) throws IOException {
        // Port 0 lets the system pick a free port, which is read back a few lines below; a backlog
        // of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/VibeBox.json", exchange -> answer(exchange, status, catalogue));
        // A context path matches by prefix, so every request, such as /video/76979871/config, gets
        // the same config.
        server.createContext("/video/", exchange -> answer(exchange, playerConfig == null ? 404 : 200, playerConfig));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        GlobalUrls.ServerUrl = base + "/VibeBox.json";
        VimeoExtractor.playerHost = base;
        return server;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        // A length of -1 sends no body, while 0 would mean chunked, so empty and null bodies both
        // take the -1 path.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() throws ClassNotFoundException {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(BuildConfig.APPLICATION_ID));
    }

    /** Starts, as far as resumed, the activity that the system resolves the intent to. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must match one of the manifest's activities, since resolveActivity gives null
        // when none does.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // setup runs create, start, post-create and resume, and makes the activity visible.
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper until the app starts an activity (its intent) or shows a toast (null). */
    public static Intent nextStarted() {
        // An array, since the lambda cannot assign to a local variable.
        Intent[] started = new Intent[1];
        // Reading the next started activity also removes it from the list. A toast already shown
        // earlier in the same test ends the wait at once.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || ShadowToast.getLatestToast() != null ? Boolean.TRUE : null);
        return started[0];
    }

    /** Runs the main looper until the check gives a value, for ten seconds at most. */
    public static <T> T waitFor(Supplier<T> check) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks posted to the main thread, including those from background threads,
            // before each check.
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.get();
            // Gives null on timeout, which callers read as nothing having happened.
            if (value != null || System.currentTimeMillis() > end) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps a view of the grid's item at the position, as laid out on screen. */
    public static void tap(RecyclerView grid, int position, int viewId) {
        // Idling first lets the grid lay out, since a view holder exists only for a position that
        // has been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        item.findViewById(viewId).performClick();
    }
}
