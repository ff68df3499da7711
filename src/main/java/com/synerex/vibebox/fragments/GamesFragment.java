/*
 * Shows the game entries (type 2) of the shared item list in a two-column grid. onCreateView
 * stores the grid and the empty-message view in static fields and wires the floating button to
 * open MainActivity. It then calls getAllGamesData, which refills MainActivity.gamesArrayList from
 * SplashActivity.vibeBoxItemArrayList and hands it to setRvGameList. The static setter works only
 * after onCreateView has set rvGameList and txtNoGames.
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

public class GamesFragment extends Fragment {

    /**
     * These fields are static so setRvGameList can reach the views without an instance. They point
     * at the views from the latest onCreateView.
     */
    public static RecyclerView rvGameList;
    public static VibeBoxAdapter vibeBoxAdapter;
    public static AppCompatTextView txtNoGames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_games, container, false);

        rvGameList = view.findViewById(R.id.rvGameList);
        txtNoGames = view.findViewById(R.id.txtNoGames);

        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });

        getAllGamesData();

        return view;
    }

    // Get All Games Data
    public void getAllGamesData() {
        // Clearing first stops a repeated call from adding duplicates. For example, source types
        // 0, 2, 1, 2 leave exactly two games after each call.
        MainActivity.gamesArrayList.clear();
        for (int i = 0; i < SplashActivity.vibeBoxItemArrayList.size(); i++) {
            if (SplashActivity.vibeBoxItemArrayList.get(i).type == 2) {
                MainActivity.gamesArrayList.add(SplashActivity.vibeBoxItemArrayList.get(i));
            }
        }
        setRvGameList(getActivity());
    }

    // set Games Adapter and Data set to the RecyclerView
    public static void setRvGameList(Context context) {
        // The empty message shows only when no game was found; with zero type-2 items the grid
        // stays empty and the text is visible.
        if (MainActivity.gamesArrayList.size() > 0) {
            txtNoGames.setVisibility(View.GONE);
        } else {
            txtNoGames.setVisibility(View.VISIBLE);
        }

        // A new adapter with type 2 is built on every call, so rows use the games layout, and it
        // shares gamesArrayList by reference.
        vibeBoxAdapter = new VibeBoxAdapter(context, MainActivity.gamesArrayList, 2);
        rvGameList.setAdapter(vibeBoxAdapter);
        rvGameList.setLayoutManager(new GridLayoutManager(context, 2));
    }
}
