/*
 * Shows a list of AppItem rows in a RecyclerView. onCreateViewHolder inflates row_app_list into an
 * AppViewHolder. onBindViewHolder casts the holder back and fills it through bindItem, which loads
 * the icon bitmap with Glide, sets the name and wires a row click. A tap passes the item's URL to
 * the listener given through setListener; while no listener is set, taps do nothing.
 */
package com.dordelix.hot.video.songs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dordelix.hot.video.songs.R;
import com.dordelix.hot.video.songs.response.AppItem;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list reference is stored as is, so getItemCount and every bind read whatever
     * that list holds at the time.
     */
    private ArrayList<AppItem> apps;
    /**
     * Package-private and null until setListener is called; the row click handler checks for null
     * before using it.
     */
    MoreAppListener listener;

    private Context context;

    public MoreAppAdapter(Context context, ArrayList<AppItem> apps) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createViewHolder is the only factory and always returns an
        // AppViewHolder, and getItemViewType is not overridden, so every row has one type.
        bindItem((AppViewHolder) holder, position);
    }

    public void setListener(MoreAppListener listener) {
        this.listener = listener;
    }

    public interface MoreAppListener {
        void onAppClick(String url);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private ProgressBar progress;

        public AppViewHolder(View view) {
            super(view);

            icon = (ImageView) itemView.findViewById(R.id.ivAppIcon);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            name = (TextView) itemView.findViewById(R.id.tvAppName);
        }
    }

    /**
     * Any exception while binding, such as an out-of-range position, is caught and printed, and
     * the remaining steps for that row are skipped.
     */
    public void bindItem(final AppViewHolder holder, final int position) {
        try {
            AppItem item = apps.get(position);

            // Show the icon and hide the progress bar once the bitmap has loaded. The target is
            // the icon view, so binding it again cancels a load still pending for it and clears
            // the old icon.
            holder.progress.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(item.getAppImg())
                    .asBitmap()
                    .into(new BitmapImageViewTarget(holder.icon) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                            holder.icon.setImageBitmap(bitmap);

                            // The bitmap is applied before the check, but only a non-null bitmap
                            // hides the progress bar; for a null result the spinner stays visible.
                            if (bitmap != null) {
                                holder.icon.setVisibility(View.VISIBLE);
                                holder.progress.setVisibility(View.GONE);
                            }
                        }
                    });

            holder.name.setText(apps.get(position).getAppName());

            // The handler captures the position from bind time and looks up the URL in the list
            // only when the row is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null)
                        return;

                    listener.onAppClick(apps.get(position).getAppUrl());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AppViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself while still
        // using the parent's layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_app_list, parent, false);

        AppViewHolder viewHolder = new AppViewHolder(view);
        return viewHolder;
    }
}
