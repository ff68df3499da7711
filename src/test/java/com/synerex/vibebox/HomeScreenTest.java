package com.synerex.vibebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.synerex.vibebox.activities.MainActivity;
import com.synerex.vibebox.activities.PlayGameActivity;
import com.synerex.vibebox.activities.PlayVideosActivity;
import com.synerex.vibebox.activities.SplashActivity;
import com.synerex.vibebox.activities.WallpaperDetail;
import com.synerex.vibebox.fragments.GamesFragment;
import com.synerex.vibebox.fragments.VideosFragment;
import com.synerex.vibebox.fragments.WallpaperFragment;
import com.synerex.vibebox.models.VibeBoxItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 3, 4, 5 and 8: the home screen's tabs, their grids, a tap on an item and its share icon. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static VibeBoxItem item(int type, String title) {
        VibeBoxItem item = new VibeBoxItem();
        item.type = type;
        item.Title = title;
        item.Content = "https://content.example/" + title;
        item.Thumbnail = "https://content.example/thumbs/" + title;
        return item;
    }

    /** Opens the home screen from an app-scheme link, as the web box does, on the given catalogue. */
    private TabLayout home(VibeBoxItem... catalogue) throws Exception {
        SplashActivity.vibeBoxItemArrayList.clear();
        SplashActivity.vibeBoxItemArrayList.addAll(Arrays.asList(catalogue));
        // The intent names no class; Host.start lets the package manager pick the activity that
        // handles the scheme.
        return Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("vibebox://home"))).findViewById(R.id.tabLayout);
    }

    private static RecyclerView show(TabLayout tabs, int tab) {
        tabs.getTabAt(tab).select();
        // Idling the main looper lets the pager create the selected fragment, which sets the
        // static views the next line reads.
        shadowOf(Looper.getMainLooper()).idle();
        return tab == 0 ? WallpaperFragment.rvWallpaperList : tab == 1 ? VideosFragment.rvVideosList : GamesFragment.rvGameList;
    }

    private Intent tap(TabLayout tabs, int tab, int viewId) {
        Host.tap(show(tabs, tab), 0, viewId);
        // Taking the intent also removes it from Robolectric's list of started activities, so each
        // tap reads only its own.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachTabsGridHoldsJustTheItemsOfItsType() throws Exception {
        // Two wallpapers with a video between them, to show that each tab keeps only its own type,
        // in catalogue order.
        VibeBoxItem dunes = item(0, "Dunes"), waves = item(1, "Waves"), city = item(0, "City");
        TabLayout tabs = home(dunes, waves, city);
        assertEquals("Wallpapers", tabs.getTabAt(0).getText());
        RecyclerView wallpapers = show(tabs, 0);
        assertEquals(Arrays.asList(dunes, city), MainActivity.wallpaperArrayList);
        // The wallpaper grid lays items out two to a row.
        assertEquals(2, ((GridLayoutManager) wallpapers.getLayoutManager()).getSpanCount());
        assertEquals("Dunes", ((TextView) wallpapers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtName)).getText());
        assertEquals(View.GONE, WallpaperFragment.txtNoWallpaper.getVisibility());
        assertEquals(1, show(tabs, 1).getAdapter().getItemCount());
        assertEquals(Arrays.asList(waves), MainActivity.videoArrayList);
        // There are no type 2 items, so the games grid is empty and its label shows instead.
        assertEquals(0, show(tabs, 2).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, GamesFragment.txtNoGames.getVisibility());
        assertEquals("No games yet", GamesFragment.txtNoGames.getText().toString());

        // The floating button is reached through the root view of the games page; clicking it
        // starts MainActivity again.
        GamesFragment.txtNoGames.getRootView().findViewById(R.id.fab).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnAThumbnailOpensTheScreenOfItsType() throws Exception {
        // One item per type, listed in the opposite order to the tabs, so position 0 in each grid
        // is that tab's only item.
        TabLayout tabs = home(item(2, "Stacker"), item(1, "Waves"), item(0, "Dunes"));
        Intent wallpaper = tap(tabs, 0, R.id.imgThumbnail);
        assertEquals(WallpaperDetail.class.getName(), wallpaper.getComponent().getClassName());
        // The detail screen reads its item from a static field, not from the intent, so the title
        // shows which item the tap set there.
        TextView title = Host.start(wallpaper).findViewById(R.id.txtTitle);
        assertEquals("Dunes", title.getText().toString());

        Intent video = tap(tabs, 1, R.id.imgThumbnail);
        assertEquals(PlayVideosActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://content.example/Waves", video.getStringExtra("videoUrl"));
        Intent game = tap(tabs, 2, R.id.imgThumbnail);
        assertEquals(PlayGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("https://content.example/Stacker", game.getStringExtra("gameUrl"));
    }

    @Test
    public void theShareIconOpensTheChooserWithTheItemsText() throws Exception {
        Intent chooser = tap(home(item(1, "Waves")), 1, R.id.imgShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Vibe Box via:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        // The shared text is a fixed phrase, then the title, a newline and the thumbnail URL.
        assertEquals("Have a look at the VibeBox app by us Waves\nhttps://content.example/thumbs/Waves",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
