/*
 * Fills the title view and the picture view from the static vibeBoxItem, loading the picture from
 * its Content URL with Glide.
 */
package com.synerex.vibebox.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.synerex.vibebox.R;
import com.synerex.vibebox.models.VibeBoxItem;

/**
 * Shows one wallpaper: its title and its picture. The adapter sets vibeBoxItem before it starts
 * this activity.
 */
public class WallpaperDetail extends AppCompatActivity {
    /**
     * Must be set before onCreate runs, because onCreate reads Title from it at once.
     */
    public static VibeBoxItem vibeBoxItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);
        ((TextView) findViewById(R.id.txtTitle)).setText(vibeBoxItem.Title);
        // The placeholder shows while the picture loads and stays when the load fails. Passing the
        // activity ties the request to this activity's lifecycle.
        Glide.with(this)
                .load(vibeBoxItem.Content)
                .error(R.drawable.ic_placeholder_wallpaper)
                .placeholder(R.drawable.ic_placeholder_wallpaper)
                .into((ImageView) findViewById(R.id.imgWallpaper));
    }
}
