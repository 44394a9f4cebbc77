/*
 * Binds VideoItem rows showing a thumbnail, a name, a compact view count, a favorite heart and a
 * locked or visible state; favorites and unlocked video ids are kept as JSON strings in AppPrefs.
 * Each bind parses both JSON lists to pick the lock layout and heart icon, and a heart tap
 * rewrites the favorites JSON and advances two stored click counters. A tap on the mail area of a
 * visible row goes to onVisibleClick; on a locked row it opens an unlock dialog that loads and
 * shows a rewarded ad. When the reward arrives, the video id is added to the unlocked list and
 * onVideoUnlocked is called. currentPosition and rewardStatus are shared between the tap handlers
 * and the ad callbacks, and those callbacks toggle a progress view held statically by
 * VideoDetailsActivity.
 */
package com.dordelix.hot.video.songs.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordelix.hot.video.songs.R;
import com.dordelix.hot.video.songs.activity.VideoDetailsActivity;
import com.dordelix.hot.video.songs.response.VideoItem;
import com.dordelix.hot.video.songs.util.AppPrefs;
import com.dordelix.hot.video.songs.util.AppUtils;
import com.dordelix.hot.video.songs.util.CompactNumberFormatter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {

    private ArrayList<VideoItem> videos;
    private VideoActionListener listener;
    /**
     * Set from the mail-area tap and read later by onRewarded, so the reward always goes to
     * whichever row was tapped last.
     */
    private int currentPosition;
    private Context context;
    /**
     * Created in loadRewardedAd. showRewardedAd only dereferences it once rewardStatus is
     * "ClodeVideo", a value set only in the close callback of an existing ad.
     */
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;
    // Becomes "ClodeVideo" once a rewarded video has been closed, and is cleared when a tap has to
    // load a fresh ad
    private String rewardStatus = "";

    public VideoAdapter(Context context, ArrayList<VideoItem> videos) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VideoViewHolder) holder, position);
    }

    public void bindItem(final VideoViewHolder holder, final int position) {
        try {
            final VideoItem item = videos.get(position);

            Gson gson = new Gson();
            // Decoded with the raw List type into a list of id strings; a null result, meaning
            // nothing usable was stored, becomes an empty list just below.
            List<String> unlockId = gson.fromJson(AppPrefs.getVideoId(), List.class);

            if (unlockId == null) {
                unlockId = new ArrayList<>();
            }

            // An is_lock value of "0" shows the free layout; any other value starts the row in the
            // locked layout with the other label.
            if (videos.get(position).getIs_lock().equals("0")) {
                holder.favLayout.setVisibility(View.VISIBLE);
                holder.lockLayout.setVisibility(View.GONE);
                holder.visibleText.setText(context.getString(R.string.visible_video));
            } else {
                holder.favLayout.setVisibility(View.GONE);
                holder.lockLayout.setVisibility(View.VISIBLE);
                holder.visibleText.setText(context.getString(R.string.visible_video_or_not));
            }

            // A locked video counts as visible once it has been unlocked
            if (holder.visibleText.getText().toString().equals(context.getString(R.string.visible_video_or_not))) {
                // Ids are compared ignoring case. A match switches the row to the free layout and
                // label, and a later mail tap reads that label to send the row to onVisibleClick.
                for (int i = 0; i < unlockId.size(); i++) {
                    if (unlockId.get(i).toString().equalsIgnoreCase(item.getVideoId())) {
                        holder.visibleText.setText(context.getString(R.string.visible_video));
                        holder.lockLayout.setVisibility(View.GONE);
                        holder.favLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            final String vId = item.getVideoId();
            final ArrayList<VideoItem> favitem = gson.fromJson(AppPrefs.getFav(), new TypeToken<List<VideoItem>>() {
            }.getType());

            ArrayList<VideoItem> fav;

            if (favitem == null) {
                fav = new ArrayList<>();
            } else {
                fav = favitem;
            }

            // The loop sets ic_infav for each mismatch and stops at the first match, so the heart
            // ends filled only if some entry has this id; for example, favorites [a, b] and id b
            // set infav and then fav.
            if (fav.size() > 0) {
                for (int i = 0; i < fav.size(); i++) {
                    if (fav.get(i).getVideoId().equalsIgnoreCase(vId)) {
                        holder.favIcon.setImageResource(R.drawable.ic_fav);
                        break;
                    } else {
                        holder.favIcon.setImageResource(R.drawable.ic_infav);
                    }
                }
            } else {
                holder.favIcon.setImageResource(R.drawable.ic_infav);
            }

            // The handler re-reads favorites from prefs instead of reusing fav from bind time, so
            // toggles made after this row was bound are taken into account.
            holder.favLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two click counters that notify the listener at 5 and 8 and then restart
                    int clickCount5 = AppPrefs.getFavClick5();
                    int clickCount8 = AppPrefs.getFavClick8();

                    if (clickCount5 == 5) {
                        if (listener != null)
                            listener.onFavoriteClickCount(5);

                        clickCount5 = 1;
                    }

                    // Worked cycle: a stored 5 notifies with 5, resets to 1 and stores 2, and the
                    // next taps store 3, 4 and 5, so after the first notice it fires every fourth
                    // tap. The 8 counter works the same way and fires every seventh tap.
                    clickCount5 = clickCount5 + 1;
                    AppPrefs.setFavClick5(clickCount5);

                    if (clickCount8 == 8) {
                        listener.onFavoriteClickCount(8);
                        clickCount8 = 1;
                    }

                    clickCount8 = clickCount8 + 1;
                    AppPrefs.setFavClick8(clickCount8);


                    Gson gson = new Gson();
                    boolean isInFav = false;
                    String id = videos.get(position).getVideoId();

                    ArrayList<VideoItem> videoItems = gson.fromJson(AppPrefs.getFav(), new TypeToken<List<VideoItem>>() {
                    }.getType());

                    if (videoItems == null) {
                        videoItems = new ArrayList<>();
                    }

                    // Only the first entry matching the id (case ignored) is removed, and isInFav
                    // then marks this tap as an un-favorite.
                    if (videoItems.size() > 0) {
                        for (int i = 0; i < videoItems.size(); i++) {
                            if (videoItems.get(i).getVideoId().equalsIgnoreCase(id)) {
                                videoItems.remove(i);
                                isInFav = true;
                                break;
                            }
                        }
                    }

                    // Both branches write the list back, so prefs always hold the result of the
                    // toggle. The add stores the whole VideoItem, not just its id.
                    if (!isInFav) {
                        gson = new Gson();
                        videoItems.add(videos.get(position));
                        AppPrefs.setFav(gson.toJson(videoItems));
                        holder.favIcon.setImageResource(R.drawable.ic_fav);
                    } else {
                        AppPrefs.setFav(gson.toJson(videoItems));
                        holder.favIcon.setImageResource(R.drawable.ic_infav);
                    }
                }
            });

            // default_video is shown while the thumbnail loads and also if loading fails.
            Picasso.with(context)
                    .load(item.getThumb())
                    .placeholder(R.drawable.default_video)
                    .error(R.drawable.default_video)
                    .into(holder.thumb);

            holder.name.setText(item.getName());

            // An empty string shows "0"; otherwise the text is parsed as a long and shortened by
            // CompactNumberFormatter.
            if (!item.getViews().equals("")) {
                long cnt = Long.valueOf(item.getViews());
                holder.viewCount.setText(CompactNumberFormatter.format(cnt));
            } else {
                holder.viewCount.setText("0");
            }

        } catch (Exception e) {
            // A failure at any step, including parsing the view count, skips the remaining steps
            // for this row.
            e.printStackTrace();
        }
    }

    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }

    /**
     * onVideoUnlocked receives the rewarded row's position, onVisibleClick receives the tapped
     * view and position, and onFavoriteClickCount receives 5 or 8 from the heart counters.
     */
    public interface VideoActionListener {
        void onVideoUnlocked(int pos);

        void onVisibleClick(View v, int pos);

        void onFavoriteClickCount(int click);
    }

    public VideoViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_video, parent, false);

        VideoViewHolder viewHolder = new VideoViewHolder(view);
        return viewHolder;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;
        private TextView name;
        private RelativeLayout favLayout;
        private ImageView favIcon;
        private TextView viewCount;
        private TextView visibleText;
        private RelativeLayout mailLayout;
        private RelativeLayout lockLayout;

        public VideoViewHolder(View view) {
            super(view);

            thumb = (ImageView) itemView.findViewById(R.id.ivVideoImage);
            name = (TextView) itemView.findViewById(R.id.tvName);
            favLayout = (RelativeLayout) itemView.findViewById(R.id.rlFav);
            favIcon = (ImageView) itemView.findViewById(R.id.imgFav);
            viewCount = (TextView) itemView.findViewById(R.id.tvView);
            visibleText = (TextView) itemView.findViewById(R.id.tvVisibleVideo);
            mailLayout = (RelativeLayout) itemView.findViewById(R.id.rlMail);
            lockLayout = (RelativeLayout) itemView.findViewById(R.id.rlLockView);

            mailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored on the adapter rather than the holder, so the reward callback can
                    // find this row after the dialog and the ad have run.
                    currentPosition = getAdapterPosition();

                    // The route depends on the label bindItem chose, which covers both free rows
                    // and locked rows whose id is in the unlocked list.
                    if (visibleText.getText().toString().trim().equalsIgnoreCase(context.getString(R.string.visible_video))) {
                        listener.onVisibleClick(v, currentPosition);
                    } else {
                        if (AppUtils.isNetworkAvailable(context, true, false))
                            showUnlockDialog(videos.get(currentPosition).getThumb());
                    }
                }
            });
        }
    }

    private void showUnlockDialog(String thumb) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_unlock_video);
        // The dialog cannot be cancelled with back or an outside tap; only the close button or the
        // unlock button dismisses it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageButton close = (ImageButton) dialog.findViewById(R.id.ibtClose);
        CircleImageView heroinImage = (CircleImageView) dialog.findViewById(R.id.civHiroin);
        RelativeLayout unlock = (RelativeLayout) dialog.findViewById(R.id.rlUnlock);

        Glide.with(context)
                .load(thumb)
                .into(heroinImage);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed whether or not there is a network connection; the ad is
                // only requested when the check passes.
                boolean isInternet = AppUtils.isNetworkAvailable(context, true, true);

                if (isInternet)
                    showRewardedAd();

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void loadRewardedAd() {
        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        final AdRequest adRequest = new AdRequest.Builder().build();

        // The progress view is a static field on VideoDetailsActivity; every listener callback
        // below hides it again.
        VideoDetailsActivity.progressLayout.setVisibility(View.VISIBLE);
        rewardedAd.loadAd(context.getString(R.string.rewarded_video_ad_videodetails), adRequest);

        rewardedAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                VideoDetailsActivity.progressLayout.setVisibility(View.GONE);

                // Show right away unless the ad is only being reloaded after a close
                if (!rewardStatus.equalsIgnoreCase("ClodeVideo"))
                    rewardedAd.show();
            }

            @Override
            public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                VideoDetailsActivity.progressLayout.setVisibility(View.GONE);

                Gson gson = new Gson();
                // The id comes from currentPosition, the row whose mail area was tapped last.
                String id = videos.get(currentPosition).getVideoId();

                boolean isInFav = false;

                List<String> videoId = gson.fromJson(AppPrefs.getVideoId(), List.class);

                if (videoId == null) {
                    videoId = new ArrayList<>();
                }

                // The id is appended only if it is not already present (case ignored), so the
                // stored list has no duplicate ids.
                if (videoId.size() > 0) {
                    for (int i = 0; i < videoId.size(); i++) {
                        if (videoId.get(i).toString().equalsIgnoreCase(id)) {
                            isInFav = true;
                            break;
                        }
                    }
                }

                if (!isInFav) {
                    gson = new Gson();
                    videoId.add(id);
                    AppPrefs.setVideoId(gson.toJson(videoId));
                }

                // Called whether or not the id was newly added.
                listener.onVideoUnlocked(currentPosition);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                VideoDetailsActivity.progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onRewardedVideoStarted() {
                VideoDetailsActivity.progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                VideoDetailsActivity.progressLayout.setVisibility(View.GONE);

                // The flag makes onRewardedVideoAdLoaded skip showing the reloaded ad, so the next
                // ad is preloaded quietly and waits for the next unlock tap.
                rewardStatus = "ClodeVideo";
                rewardedAd.loadAd(context.getString(R.string.rewarded_video_ad_videodetails), adRequest);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                VideoDetailsActivity.progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                VideoDetailsActivity.progressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Trace: the first unlock tap finds status "" and loads, and the ad shows as soon as it loads.
     * After a close the status is "ClodeVideo" and an ad preloads. The next tap shows that ad if
     * it is ready; otherwise it clears the status and loads again, so the ad shows once the load
     * completes.
     */
    private void showRewardedAd() {
        if (rewardStatus.equalsIgnoreCase("ClodeVideo")) {
            if (rewardedAd.isLoaded()) {
                rewardedAd.show();
            } else {
                rewardStatus = "";
                loadRewardedAd();
            }
        } else {
            loadRewardedAd();
        }
    }
}
