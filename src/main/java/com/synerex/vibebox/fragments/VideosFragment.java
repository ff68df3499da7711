/*
 * Shows the video entries (type 1) of the shared item list in a two-column grid. onCreateView
 * saves the grid and the no-videos text in static fields and makes the floating button open
 * MainActivity. It then calls getAllVideoData, which rebuilds MainActivity.videoArrayList from
 * SplashActivity.vibeBoxItemArrayList and passes it to setRvVideosList. The static setter depends
 * on onCreateView having run first, because it uses rvVideosList and txtNoVideos.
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

public class VideosFragment extends Fragment {

    /**
     * These fields are static so the static setter can reach them. Each onCreateView replaces them
     * with its new views.
     */
    public static RecyclerView rvVideosList;
    public static VibeBoxAdapter vibeBoxAdapter;
    public static AppCompatTextView txtNoVideos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_videos, container, false);

        rvVideosList = view.findViewById(R.id.rvVideosList);
        txtNoVideos = view.findViewById(R.id.txtNoVideos);

        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });

        getAllVideoData();

        return view;
    }

    // Get All Video Data
    public void getAllVideoData() {
        // The list is emptied before filtering so each call yields only the current videos. For
        // example, source types 1, 0, 1 give two videos every time, not four on a second call.
        MainActivity.videoArrayList.clear();
        for (int i = 0; i < SplashActivity.vibeBoxItemArrayList.size(); i++) {
            if (SplashActivity.vibeBoxItemArrayList.get(i).type == 1) {
                MainActivity.videoArrayList.add(SplashActivity.vibeBoxItemArrayList.get(i));
            }
        }
        setRvVideosList(getActivity());
    }

    // set Video Adapter and Data set to the RecyclerView
    public static void setRvVideosList(Context context) {
        // The empty text is hidden when at least one video exists and shown when the filtered list
        // has size zero.
        if (MainActivity.videoArrayList.size() > 0) {
            txtNoVideos.setVisibility(View.GONE);
        } else {
            txtNoVideos.setVisibility(View.VISIBLE);
        }

        // Type 1 picks the videos item layout. A new adapter is created on each call and keeps
        // videoArrayList by reference.
        vibeBoxAdapter = new VibeBoxAdapter(context, MainActivity.videoArrayList, 1);
        rvVideosList.setAdapter(vibeBoxAdapter);
        rvVideosList.setLayoutManager(new GridLayoutManager(context, 2));
    }
}
