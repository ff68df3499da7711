/*
 * Shows the wallpaper entries (type 0) of the shared item list in a two-column grid. onCreateView
 * keeps the grid and the no-wallpaper text in static fields and sets the floating button to start
 * MainActivity. It then runs getAllWallpaperData, which refills MainActivity.wallpaperArrayList
 * from SplashActivity.vibeBoxItemArrayList and gives it to setRvWallpaperList. That static setter
 * needs onCreateView to have assigned rvWallpaperList and txtNoWallpaper before it is called.
 */
package com.synerex.vibebox.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.synerex.vibebox.R;
import com.synerex.vibebox.activities.MainActivity;
import com.synerex.vibebox.activities.SplashActivity;
import com.synerex.vibebox.adapters.VibeBoxAdapter;

public class WallpaperFragment extends Fragment {

    /**
     * These fields are static so setRvWallpaperList needs no fragment instance. They hold the
     * views from the most recent onCreateView.
     */
    public static RecyclerView rvWallpaperList;
    public static VibeBoxAdapter vibeBoxAdapter;
    public static AppCompatTextView txtNoWallpaper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        rvWallpaperList = view.findViewById(R.id.rvWallpaperList);
        txtNoWallpaper = view.findViewById(R.id.txtNoWallpaper);

        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });

        getAllWallpaperData();

        return view;
    }

    // Get All Wallpaper Data
    public void getAllWallpaperData() {
        // Clearing before the loop prevents duplicates on repeated calls. For example, source
        // types 0, 2, 0, 1 produce exactly two wallpapers each time.
        MainActivity.wallpaperArrayList.clear();
        for (int i = 0; i < SplashActivity.vibeBoxItemArrayList.size(); i++) {
            if (SplashActivity.vibeBoxItemArrayList.get(i).type == 0) {
                MainActivity.wallpaperArrayList.add(SplashActivity.vibeBoxItemArrayList.get(i));
            }
        }
        setRvWallpaperList(getActivity());
    }

    // set Wallpaper Adapter and Data set to the RecyclerView
    public static void setRvWallpaperList(Context context) {
        // The empty message is visible only when no type-0 item was found; otherwise it is removed
        // from layout with GONE.
        if (MainActivity.wallpaperArrayList.size() > 0) {
            txtNoWallpaper.setVisibility(View.GONE);
        } else {
            txtNoWallpaper.setVisibility(View.VISIBLE);
        }

        // Type 0 makes the adapter inflate the wallpaper item layout. A new adapter is built on
        // each call, sharing wallpaperArrayList by reference.
        vibeBoxAdapter = new VibeBoxAdapter(context, MainActivity.wallpaperArrayList, 0);
        rvWallpaperList.setAdapter(vibeBoxAdapter);
        rvWallpaperList.setLayoutManager(new GridLayoutManager(context, 2));
    }
}
