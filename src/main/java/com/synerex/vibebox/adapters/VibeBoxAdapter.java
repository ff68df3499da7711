/*
 * Fills a RecyclerView grid cell from a VibeBoxItem. The type given to the constructor picks one
 * of three item layouts: 0 for wallpaper, 1 for videos and 2 for games. onBindViewHolder sets the
 * title, loads the thumbnail with Glide and attaches two click listeners to the bound item.
 * Tapping the thumbnail routes by the item's own type field to a wallpaper, video or game screen,
 * and tapping share sends the title and thumbnail link through a chooser.
 */
package com.synerex.vibebox.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synerex.vibebox.R;
import com.synerex.vibebox.activities.PlayGameActivity;
import com.synerex.vibebox.activities.PlayVideosActivity;
import com.synerex.vibebox.activities.WallpaperDetail;
import com.synerex.vibebox.models.VibeBoxItem;

import java.util.Collections;
import java.util.List;

public class VibeBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list by reference, so
     * getItemCount and every bind read the caller's live list.
     */
    public List<VibeBoxItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    /**
     * This layout selector is fixed at construction to 0, 1 or 2. It decides only which layout is
     * inflated, not where a click goes.
     */
    int type;

    public VibeBoxAdapter(Context context, List<VibeBoxItem> data, int type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;

        // Every position in one adapter uses the same layout, so viewType is ignored and the
        // choice comes from type alone.
        if (type == 0) {
            view = inflater.inflate(R.layout.item_view_wallpaper, parent, false);
        } else if (type == 1) {
            view = inflater.inflate(R.layout.item_view_videos, parent, false);
        } else if (type == 2) {
            view = inflater.inflate(R.layout.item_view_games, parent, false);
        }
        return new MyHolder(view);
    }

    /**
     * Holds the most recently bound item and is overwritten on each bind, which is why the click
     * handlers below read data.get(position) instead of this field.
     */
    VibeBoxItem current;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyHolder holderObj = (MyHolder) holder;

        current = data.get(position);
        holderObj.txtName.setText(current.Title);

        // Both the error and placeholder images use the wallpaper placeholder drawable whatever
        // the adapter type. DiskCacheStrategy.ALL caches both the original and the transformed
        // image.
        Glide.with(context) //passing context
                .load(current.Thumbnail)
                .error(R.drawable.ic_placeholder_wallpaper)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_wallpaper)
                .into(holderObj.imgThumbnail);

        holderObj.imgThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing uses the clicked item's type, not the adapter's. For example, an item
                // with type 1 inside a type-0 adapter still opens PlayVideosActivity.
                VibeBoxItem clicked = data.get(position);
                if (clicked.type==0){ // wallpaper detail
                    // The item reaches WallpaperDetail through a static field, set before
                    // startActivity so the new screen finds it. The video and game screens instead
                    // receive Content as an intent extra.
                    WallpaperDetail.vibeBoxItem=data.get(position);

                    Intent intent = new Intent(context, WallpaperDetail.class);
                    context.startActivity(intent);

                }else if (clicked.type==1){ // play video
                    Intent intent = new Intent(context, PlayVideosActivity.class);
                    intent.putExtra("videoUrl", clicked.Content);
                    context.startActivity(intent);

                }else if (clicked.type==2){ // play game
                    Intent intent = new Intent(context, PlayGameActivity.class);
                    intent.putExtra("gameUrl", clicked.Content);
                    context.startActivity(intent);
                }
            }
        });

        holderObj.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the text from share_text, app_name, a fixed phrase and the title, then
                // puts the thumbnail URL on a new line.
                String shareText = context.getString(R.string.share_text) + " " + context.getString(R.string.app_name) + " app by us " + data.get(position).Title + "\n" + data.get(position).Thumbnail;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                context.startActivity(Intent.createChooser(sendIntent, "Share Vibe Box via:"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the three child views looked up by id. Binding reads all three, so each item layout
     * needs imgThumbnail, imgShare and txtName.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView imgThumbnail, imgShare;
        TextView txtName;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);
            imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
            imgShare = itemView.findViewById(R.id.imgShare);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
