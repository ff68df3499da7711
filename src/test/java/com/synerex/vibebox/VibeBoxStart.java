/*
 * Runs the app end to end as one Robolectric test and prints each step. It serves a catalogue and
 * a player config from files, launches the splash and follows the intent it starts into the web
 * box. An app-scheme link then leads to the home screen, where it opens each tab, taps the first
 * item and reports the screen that opens. It ends with the share chooser of the first wallpaper.
 * Every step uses one loopback server, which is stopped when the walk ends or throws.
 */
package com.synerex.vibebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.synerex.vibebox.activities.SplashActivity;
import com.synerex.vibebox.adapters.VibeBoxAdapter;
import com.synerex.vibebox.fragments.GamesFragment;
import com.synerex.vibebox.fragments.VideosFragment;
import com.synerex.vibebox.fragments.WallpaperFragment;
import com.synerex.vibebox.models.VibeBoxItem;
import com.synerex.vibebox.utils.GlobalUrls;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): serves a catalogue (stubs/VibeBox.json, or -Dcatalogue=FILE) and
 * a player config (stubs/player-config.json, or -Dplayer=FILE) on loopback, launches the app from
 * its manifest under Robolectric, walks through its screens and prints what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class VibeBoxStart {
    @Test
    public void start() throws Exception {
        HttpServer server = Host.serve(200, read("catalogue", "stubs/VibeBox.json"), read("player", "stubs/player-config.json"));
        try {
            walk();
        } finally {
            server.stop(0);
        }
    }

    /**
     * A -Dname=FILE system property wins over the fallback path; relative paths resolve against
     * the working directory.
     */
    private static String read(String property, String fallback) throws Exception {
        return new String(Files.readAllBytes(Paths.get(System.getProperty(property, fallback))), StandardCharsets.UTF_8);
    }

    private static void say(String line) {
        // The prefix marks the walk's lines among Robolectric's own output.
        System.out.println("VibeBox> " + line);
    }

    private void walk() throws Exception {
        Activity splash = Host.launch();
        say("Screen " + splash.getClass().getSimpleName() + ", loading " + GlobalUrls.ServerUrl);
        Intent next = Host.nextStarted();
        // Null means the splash showed a toast or started nothing within ten seconds, so the walk
        // prints the latest toast and stops.
        if (next == null) {
            say("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // Counts items by type: 0 wallpapers, 1 videos, 2 games. A type outside 0 to 2 adds only
        // to the total, so types 0, 1 and 5 print "3 items: 1 wallpapers, 1 videos, 0 games".
        int[] counts = new int[3];
        for (VibeBoxItem item : SplashActivity.vibeBoxItemArrayList) {
            if (item.type >= 0 && item.type < counts.length) {
                counts[item.type]++;
            }
        }
        say("Loaded " + SplashActivity.vibeBoxItemArrayList.size() + " items: " + counts[0] + " wallpapers, "
                + counts[1] + " videos, " + counts[2] + " games" + (splash.isFinishing() ? "; the splash closes" : ""));
        Activity webBox = Host.start(next);
        WebView web = webBox.findViewById(R.id.viewVibeBox);
        say("Screen " + webBox.getClass().getSimpleName() + ", loading " + shadowOf(web).getLastLoadedUrl());
        // Builds the link from the app_scheme string, the scheme the web box hands on to the
        // system.
        String link = webBox.getString(R.string.app_scheme) + "://home";
        // The return value is not needed; what counts is that the client starts the link's intent
        // and finishes the web box.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        say("The page's link " + link + " goes to the system" + (webBox.isFinishing() ? "; the web box closes" : ""));
        Activity main = Host.start(Host.nextStarted());
        say("Screen " + main.getClass().getSimpleName());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            tabs.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
            // Tab indexes above 1 fall to the games views, as in the pager's adapter.
            RecyclerView grid = tab == 0 ? WallpaperFragment.rvWallpaperList : tab == 1 ? VideosFragment.rvVideosList : GamesFragment.rvGameList;
            TextView empty = tab == 0 ? WallpaperFragment.txtNoWallpaper : tab == 1 ? VideosFragment.txtNoVideos : GamesFragment.txtNoGames;
            StringBuilder titles = new StringBuilder();
            for (VibeBoxItem item : ((VibeBoxAdapter) grid.getAdapter()).data) {
                titles.append(" [").append(item.Title).append("]");
            }
            // Prints the label text when the tab has no items, and the bracketed titles otherwise.
            say("Tab " + tabs.getTabAt(tab).getText() + ":" + (empty.getVisibility() == View.VISIBLE ? " " + empty.getText() : titles));
            // Only a non-empty grid has a first item to tap.
            if (grid.getAdapter().getItemCount() > 0) {
                Host.tap(grid, 0, R.id.imgThumbnail);
                describe(Host.start(Host.nextStarted()));
            }
        }
        // Goes back to the wallpapers tab for the share step, idling so that its fragment is the
        // current one again.
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        if (WallpaperFragment.rvWallpaperList.getAdapter().getItemCount() > 0) {
            Host.tap(WallpaperFragment.rvWallpaperList, 0, R.id.imgShare);
            Intent chooser = Host.nextStarted();
            // The chooser wraps the send intent, and the text printed is that intent's extra.
            say("Share chooser \"" + chooser.getStringExtra(Intent.EXTRA_TITLE) + "\" with text: "
                    + chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /**
     * Tells the screens apart by which view ids their layouts have: a title means the wallpaper
     * detail, a VideoView the video player, and anything else the game's WebView.
     */
    private void describe(Activity screen) {
        String name = "  Screen " + screen.getClass().getSimpleName();
        if (screen.findViewById(R.id.txtTitle) != null) {
            ImageView picture = screen.findViewById(R.id.imgWallpaper);
            say(name + ": title \"" + ((TextView) screen.findViewById(R.id.txtTitle)).getText() + "\", picture view "
                    + (picture.getDrawable() == null ? "empty" : "shows a " + picture.getDrawable().getIntrinsicWidth() + " px wide drawable"));
        } else if (screen.findViewById(R.id.playVideoView) != null) {
            VideoView video = screen.findViewById(R.id.playVideoView);
            // The same wait as in the video tests: until a URI is set or the activity finishes.
            Host.waitFor(() -> shadowOf(video).getVideoURIString() != null || screen.isFinishing() ? Boolean.TRUE : null);
            say(name + ": " + (shadowOf(video).getVideoURIString() != null ? "plays " + shadowOf(video).getVideoURIString()
                    : screen.isFinishing() ? "no stream, closes" : "no stream came (see the error above)"));
        } else {
            WebView game = screen.findViewById(R.id.playGameView);
            say(name + ": loads " + shadowOf(game).getLastLoadedUrl() + ", JavaScript "
                    + (game.getSettings().getJavaScriptEnabled() ? "on" : "off"));
            // Back finishes the game when its WebView has no history; otherwise it goes back one
            // page.
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            say("  Back: " + (screen.isFinishing() ? "the game closes" : "the game goes back a page"));
        }
    }
}
