/*
 * Checks the video and game players under Robolectric. The video tests serve an empty catalogue
 * and a chosen player config, start PlayVideosActivity with a video URL, and wait until the
 * VideoView gets a URI or the activity finishes. The game test checks the WebView's URL and
 * settings and how the back key behaves.
 */
package com.synerex.vibebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;
import com.synerex.vibebox.activities.PlayGameActivity;
import com.synerex.vibebox.activities.PlayVideosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 6 and 7: a video plays its best stream, and a game plays in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private static Activity video(String playerConfig) throws Exception {
        // The extractor takes 76979871 from the video URL and fetches /video/76979871/config from
        // this server.
        HttpServer server = Host.serve(200, "[]", playerConfig);
        try {
            Activity activity = Host.start(new Intent(RuntimeEnvironment.getApplication(), PlayVideosActivity.class)
                    .putExtra("videoUrl", "https://vimeo.com/channels/picks/76979871"));
            VideoView view = activity.findViewById(R.id.playVideoView);
            // The config is fetched on a background thread, so this waits up to ten seconds for
            // either outcome.
            Host.waitFor(() -> shadowOf(view).getVideoURIString() != null || activity.isFinishing() ? Boolean.TRUE : null);
            return activity;
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aVideoPlaysIts1080Stream() throws Exception {
        // The 1080p file is second of three, so the pick goes by quality, not by order.
        VideoView view = video("{\"request\": {\"files\": {\"progressive\": [{\"quality\": \"720p\", \"url\": \"http://v/720.mp4\"},"
                + " {\"quality\": \"1080p\", \"url\": \"http://v/1080.mp4\"}, {\"quality\": \"540p\", \"url\": \"http://v/540.mp4\"}]}}}").findViewById(R.id.playVideoView);
        assertEquals("http://v/1080.mp4", shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());
    }

    @Test
    public void aVideoWithNoStreamsCloses() throws Exception {
        // An empty progressive list leaves no stream, and the activity finishes.
        assertTrue(video("{\"request\": {\"files\": {\"progressive\": []}}}").isFinishing());
    }

    @Test
    public void aGameLoadsInItsWebViewAndBackLeavesWhenThereIsNoHistory() throws Exception {
        Activity game = Host.start(new Intent(RuntimeEnvironment.getApplication(), PlayGameActivity.class)
                .putExtra("gameUrl", "https://content.example/games/stacker.html"));
        WebView web = game.findViewById(R.id.playGameView);
        assertEquals("https://content.example/games/stacker.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // With history, back goes one page back in the WebView and the game stays open.
        shadowOf(web).setCanGoBack(true);
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(game.isFinishing());
        // With no history, back finishes the activity.
        shadowOf(web).setCanGoBack(false);
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(game.isFinishing());
    }
}
