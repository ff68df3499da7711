/*
 * Builds the home screen as a ViewPager of three fragment pages (wallpapers, videos, games) and a
 * TabLayout whose tabs take their titles from the pager's adapter. The three lists are static, so
 * every instance of this activity shares them, and so does any class that reads them.
 */
package com.synerex.vibebox.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synerex.vibebox.R;
import com.synerex.vibebox.fragments.GamesFragment;
import com.synerex.vibebox.fragments.VideosFragment;
import com.synerex.vibebox.fragments.WallpaperFragment;
import com.synerex.vibebox.models.VibeBoxItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: one tab each for wallpapers, videos and games. The fragments fill the three lists
 * from the splash list.
 */
public class MainActivity extends AppCompatActivity {
    public static List<VibeBoxItem> wallpaperArrayList = new ArrayList<>();
    public static List<VibeBoxItem> videoArrayList = new ArrayList<>();
    public static List<VibeBoxItem> gamesArrayList = new ArrayList<>();
    /**
     * Sets the page count. A fourth title here would add a fourth page, but getItem returns a
     * GamesFragment for every position above 1, so that page would be games too.
     */
    private final int[] tabTitles = {R.string.tab_wallpapers, R.string.tab_videos, R.string.tab_games};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // With this behavior only the page on screen is resumed; the pages beside it stop at
        // started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new WallpaperFragment();
                }
                return position == 1 ? new VideosFragment() : new GamesFragment();
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexes the same array that getCount measures, so every position the pager asks
                // for lies within it.
                return getString(tabTitles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }
}
