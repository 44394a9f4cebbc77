/*
 * Shows a list of video rows plus a spinner row for null entries, and tracks per-video view counts
 * in a Firebase Realtime Database node named after the app. The constructor subscribes to that
 * node, so firebaseModels mirrors its children, and updateViewCount uses that cache to either
 * increment an existing count or push a new entry. Tapping an unlocked row opens
 * VideoDetailsActivity, sometimes after an interstitial from the application singleton. Tapping a
 * locked row opens an unlock dialog that leads to a rewarded ad, and the reward stores the video
 * id in AppPrefs so later binds show the row unlocked. Favourites are a JSON list of VideoItem in
 * AppPrefs, toggled per row. Reaching the last row calls the ReloadListener once, until
 * resetLoadMore rearms it.
 */
package com.dordelix.hot.video.songs.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordelix.hot.video.songs.BhojpuriHotVideoApplication;
import com.dordelix.hot.video.songs.R;
import com.dordelix.hot.video.songs.activity.FavritActivity;
import com.dordelix.hot.video.songs.activity.HomeActivity;
import com.dordelix.hot.video.songs.activity.VideoDetailsActivity;
import com.dordelix.hot.video.songs.response.FireBasedDataModel;
import com.dordelix.hot.video.songs.response.VideoItem;
import com.dordelix.hot.video.songs.util.AppPrefs;
import com.dordelix.hot.video.songs.util.CompactNumberFormatter;
import com.dordelix.hot.video.songs.util.ReloadListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * videoList is the caller's own list, not a copy, so rows removed in the favourite view are
 * removed from the caller's list as well.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<VideoItem> videoList;
    AdListener adListener;

    /**
     * getItemViewType returns TYPE_LOADING for a null element, so a caller shows a spinner row by
     * adding null to the list.
     */
    private final int TYPE_VIDEO = 0;
    private final int TYPE_LOADING = 1;
    /**
     * rewardEarned is set in onRewarded and read and cleared in onRewardedVideoAdClosed.
     * isFavoriteList turns off lock handling and makes unfavouriting remove the row.
     */
    boolean rewardEarned = false, isFavoriteList = false;
    /**
     * Cache of every child under the app node, rebuilt on each snapshot and scanned by
     * updateViewCount.
     */
    private ArrayList<FireBasedDataModel> firebaseModels;

    private int lastVisibleItem, lastItemPosition;
    private int adThreshold = 5;
    /**
     * True from the moment onReset is called until resetLoadMore, so one arrival at the end asks
     * for one page.
     */
    private boolean loadingMore = false;
    private ReloadListener loadMoreListener;
    private RecyclerView recyclerView;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    /**
     * Scratch values of updateViewCount, held in fields and overwritten on every call.
     */
    boolean foundInHistory = false;
    String totalView = "1";
    String firebaseId = null;
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;

    /**
     * Stored on each unlocked tap and read later, possibly inside the interstitial callback, so
     * the video opened is the one tapped most recently.
     */
    private int selectedPosition;

    public VideoListAdapter(Context context, ArrayList<VideoItem> data, RecyclerView recyclerView, boolean isFavoriteList) {
        this.context = context;
        this.videoList = data;
        this.recyclerView = recyclerView;
        this.isFavoriteList = isFavoriteList;
        if (databaseReference == null) {
            firebaseDatabase = FirebaseDatabase.getInstance();
            // Same path as the write in updateViewCount, the app_name string resource, so reads
            // and writes share one node.
            databaseReference = firebaseDatabase.getReference(context.getString(R.string.app_name));
        }
        firebaseModels = new ArrayList<>();
        // The listener fills the cache asynchronously. A tap before the first snapshot sees an
        // empty firebaseModels, so updateViewCount pushes a new entry with count "1" even if one
        // already exists.
        loadFirebaseData();
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Preloads an interstitial so that openVideoDetails can show it on a later tap.
        BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(context.getString(R.string.interstitial_ad_home));
        // The listener is attached in the constructor, so the RecyclerView must already have a
        // LinearLayoutManager. The cast above fails otherwise. Listeners of the adapters shown
        // before go, so only the list shown pages on.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
                // RecyclerView reports 0 when idle and 1 or 2 while dragging or settling, so
                // loading is set false during motion and true once scrolling stops.
                // setLoadMoreListener must be called before the first scroll, as loadMoreListener
                // is used here without a null check.
                if (scrollState > 0) {
                    loadMoreListener.setLoading(false);
                } else {
                    loadMoreListener.setLoading(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows lastItemPosition is 19. When findLastVisibleItemPosition
                // also returns 19, onReset is called once and loadingMore blocks further calls.
                lastItemPosition = linearLayoutManager.getItemCount() - 1;
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                if (!loadingMore && (lastItemPosition == lastVisibleItem)) {
                    // With no listener set, loadingMore stays false, so the check runs again on
                    // every scroll at the end.
                    if (loadMoreListener != null) {
                        loadMoreListener.onReset();
                        loadingMore = true;
                    }
                }
            }
        });
    }

    /**
     * The dialog is not cancelable, so back or an outside tap won't close it. Only the close
     * button or the unlock area dismisses it.
     */
    private void showUnlockDialog(String movie_thumb, final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_unlock_video);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton ibtClose = (ImageButton) dialog.findViewById(R.id.ibtClose);
        CircleImageView civHiroIncon = (CircleImageView) dialog.findViewById(R.id.civHiroin);
        RelativeLayout rlUnlock = (RelativeLayout) dialog.findViewById(R.id.rlUnlock);

        // Glide loads the video thumbnail URL into the round image.
        Glide.with(context).load(movie_thumb).into(civHiroIncon);

        ibtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rlUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rewarded ad request starts before the dialog closes, and HomeActivity's
                // progress layout covers the wait.
                showRewardedAd(position);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void loadFirebaseData() {
        try {
            // A value listener gets the whole node once when attached and again after every
            // change, including this adapter's own writes.
            databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Cleared before refilling so the cache matches the latest snapshot, not a
                    // growing union of old ones.
                    firebaseModels.clear();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        FireBasedDataModel fireBasedDataModel = postSnapshot.getValue(FireBasedDataModel.class);
                        firebaseModels.add(fireBasedDataModel);
                    }
                    Log.e("aaaaaaaaaaa", firebaseModels.size() + "");
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.w("aa", "loadPost:onCancelled", databaseError.toException());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateViewCount(int position) {
        String video_name = videoList.get(position).getName();
        String video_id = videoList.get(position).getVideoId();
        String video_url = videoList.get(position).getYoutubeVideoId();
        foundInHistory = false;
        firebaseId = "";
        // totalView and firebaseId are overwritten each pass, so after the break they hold the
        // matched entry's values. Without a match they keep the last entry's values, but
        // foundInHistory stays false and the else branch ignores them.
        for (int i = 0; i < firebaseModels.size(); i++) {
            String id = firebaseModels.get(i).getFvideoid();
            totalView = firebaseModels.get(i).getTotalview();
            firebaseId = firebaseModels.get(i).getFid();
            // Match on the database video id against VideoItem.getVideoId, ignoring case.
            if (id.equalsIgnoreCase(video_id)) {
                foundInHistory = true;
                break;
            }
        }
        if (foundInHistory) {
            // Example: stored totalview "41" becomes "42". A value that isn't an integer makes
            // parseInt throw NumberFormatException, which the row click handler catches.
            String updatedView = String.valueOf(Integer.parseInt(totalView) + 1);
            // Replaces the whole child under the matched fid, so name and URL are refreshed from
            // the tapped item along with the count.
            FirebaseDatabase.getInstance().getReference(context.getString(R.string.app_name)).child(firebaseId).setValue(new
                    FireBasedDataModel(firebaseId, video_name, video_id, updatedView, video_url));
            // The listener set up in the constructor refreshes the cache after every write.
            // updateViewCount reads firebaseModels as it stands when called, so two quick taps may
            // both add one to the same starting count.
        } else {
            // push() makes a new unique child key on the client, and the new entry starts at count
            // "1".
            String id = databaseReference.push().getKey();
            FireBasedDataModel fireBasedDataModel = new FireBasedDataModel(id, video_name, video_id, "1", video_url);
            databaseReference.child(id).setValue(fireBasedDataModel);
        }
    }

    private void openVideoDetails() {
        // When showInterstitialAd returns false the details screen opens at once. Otherwise it
        // opens only from the listener's a() override below.
        if (!BhojpuriHotVideoApplication.getInstance().showInterstitialAd()) {
            Intent getDetail = new Intent(context, VideoDetailsActivity.class);
            // ArrayList goes through putExtra(String, Serializable), so VideoItem must be
            // Serializable for the intent to be sent.
            getDetail.putExtra("VideoList", videoList);
            getDetail.putExtra("position", selectedPosition);
            getDetail.putExtra("VideoPlayID", videoList.get(selectedPosition).getYoutubeVideoId());
            context.startActivity(getDetail);
        } else {
            BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void a() {
                    // The override logs an analytics event named after the video with count 1,
                    // detaches itself, clears the application's interstitial and request, and
                    // calls loadInterstitialAd again. Only then does it open the details screen
                    // with the same extras as the direct path.
                    super.a();

                    Bundle bundle = new Bundle();
                    bundle.putInt("count", 1);
                    BhojpuriHotVideoApplication.firebaseAnalytics.logEvent(videoList.get(selectedPosition).getName(), bundle);

                    // The listener is detached before the ad field is cleared, so the old ad
                    // object no longer refers to this adapter.
                    BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener((com.google.android.gms.ads.AdListener) null);
                    BhojpuriHotVideoApplication.getInstance().interstitialAd = null;
                    BhojpuriHotVideoApplication.getInstance().adRequest = null;
                    BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(context.getString(R.string.interstitial_ad_home));
                    Intent getDetail = new Intent(context, VideoDetailsActivity.class);
                    getDetail.putExtra("VideoList", videoList);
                    getDetail.putExtra("position", selectedPosition);
                    getDetail.putExtra("VideoPlayID", videoList.get(selectedPosition).getYoutubeVideoId());
                    context.startActivity(getDetail);
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                }

                @Override
                public void b() {
                    super.b();
                }
            });
        }
    }

    private void showRewardedAd(final int position) {
        // Takes the rewarded ad instance for this context, registers the listener below, and
        // starts a load. HomeActivity.progressLayout is static and must already be set.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd(context.getString(R.string.rewarded_video_ad_videolist), adRequest);

        HomeActivity.progressLayout.setVisibility(View.VISIBLE);
        rewardedAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                HomeActivity.progressLayout.setVisibility(View.GONE);
                // The ad is shown as soon as it loads, so the user sees it right after tapping
                // unlock.
                rewardedAd.show();
                Log.e("video", "Loaded");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                HomeActivity.progressLayout.setVisibility(View.GONE);
                // Each failed load starts another load with the same request, with the progress
                // layout hidden.
                rewardedAd.loadAd(context.getString(R.string.rewarded_video_ad_videolist), adRequest);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                HomeActivity.progressLayout.setVisibility(View.GONE);
                Log.e("video", "Open");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.e("video", "Start");
                HomeActivity.progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                HomeActivity.progressLayout.setVisibility(View.GONE);
                Log.e("video", "close");
                // Opens the video only if onRewarded ran before the close. The flag is cleared so
                // a later close without a reward opens nothing.
                if (rewardEarned) {
                    rewardEarned = false;
                    Intent getDetail = new Intent(context, VideoDetailsActivity.class);
                    getDetail.putExtra("VideoList", videoList);
                    getDetail.putExtra("position", position);
                    // Unlike openVideoDetails, this path also passes is_direct_play "no" and the
                    // video name.
                    getDetail.putExtra("is_direct_play", "no");
                    getDetail.putExtra("VideoName", videoList.get(position).getName());
                    getDetail.putExtra("VideoPlayID", videoList.get(position).getYoutubeVideoId());
                    context.startActivity(getDetail);
                }

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                HomeActivity.progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                HomeActivity.progressLayout.setVisibility(View.GONE);
                // A rewarded unlock counts as one view, the same as a tap on an unlocked row.
                updateViewCount(position);
                boolean isExist = false;
                final String videoId = videoList.get(position).getVideoId();
                // Remember the unlocked video id so it stays unlocked
                Gson gson = new Gson();
                // Gson reads a JSON string array as a List of Strings. Null or empty prefs give
                // null, which is replaced by an empty list.
                List<String> countryFromJson = gson.fromJson(AppPrefs.getVideoId(), List.class);
                if (countryFromJson == null) countryFromJson = new ArrayList<>();
                if (countryFromJson.size() > 0) {
                    for (int i = 0; i < countryFromJson.size(); i++) {
                        String fav = countryFromJson.get(i).toString();
                        // Duplicates are matched ignoring case, so "Ab12" and "ab12" count as the
                        // same id and the list never stores both.
                        if (fav.equalsIgnoreCase(videoId)) {
                            isExist = true;
                            break;
                        }
                    }
                }
                if (!isExist) {
                    final Gson gsoni = new Gson();
                    countryFromJson.add(videoId);
                    AppPrefs.setVideoId(gsoni.toJson(countryFromJson));
                }
                // Set last so the close handler sees it only after the id has been saved.
                rewardEarned = true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return videoList == null ? 0 : videoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return videoList.get(position) == null ? TYPE_LOADING : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null only for a view type other than the two that getItemViewType produces.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_VIDEO) {
            View v = inflater.inflate(R.layout.row_video, parent, false);
            viewHolder = new VideoViewHolder(v);
        } else if (viewType == TYPE_LOADING) {
            view = inflater.inflate(R.layout.layout_loading_item, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loading rows need no binding.
        if (holder instanceof VideoViewHolder) {
            final VideoViewHolder videoHolder = (VideoViewHolder) holder;
            VideoItem video = videoList.get(position);
            Gson gson = new Gson();
            String json = AppPrefs.getVideoId();

            // is_lock "0" means unlocked. Any other value starts the row locked, and the loop
            // below may unlock it.
            if (!isFavoriteList) {
                List<String> countryFromJson = gson.fromJson(json, List.class);
                if (countryFromJson == null) countryFromJson = new ArrayList<>();
                if (videoList.get(position).getIs_lock().equals("0")) {
                    videoHolder.favLayout.setVisibility(View.VISIBLE);
                    videoHolder.lockViewLayout.setVisibility(View.GONE);
                    videoHolder.visibleVideoText.setText(context.getString(R.string.visible_video));
                } else {
                    videoHolder.favLayout.setVisibility(View.GONE);
                    videoHolder.lockViewLayout.setVisibility(View.VISIBLE);
                    videoHolder.visibleVideoText.setText(context.getString(R.string.visible_video_or_not));
                }
                // The label text doubles as the row's lock state. The main click handler reads it
                // back, so these strings decide what a tap does. Example: is_lock "1" with "abc"
                // stored as "ABC" becomes unlocked.
                if (videoHolder.visibleVideoText.getText().toString().equals(context.getString(R.string.visible_video_or_not))) {
                    for (int i = 0; i < countryFromJson.size(); i++) {
                        String fav = countryFromJson.get(i).toString();
                        if (fav.equalsIgnoreCase(video.getVideoId())) {
                            videoHolder.visibleVideoText.setText(context.getString(R.string.visible_video));
                            videoHolder.lockViewLayout.setVisibility(View.GONE);
                            videoHolder.favLayout.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            } else {
                // In the favourite list every row counts as unlocked. Only the text is set, so the
                // fav and lock layouts keep whatever visibility the row view already has.
                videoHolder.visibleVideoText.setText(context.getString(R.string.visible_video));
            }

            final String videoId = video.getVideoId();
            Gson gson1 = new Gson();
            // A TypeToken is needed so Gson builds VideoItem objects and not maps.
            ArrayList<VideoItem> countriesWithKeyCountry = gson1.fromJson(AppPrefs.getFav(),
                    new TypeToken<List<VideoItem>>() {
                    }.getType());
            if (countriesWithKeyCountry == null) countriesWithKeyCountry = new ArrayList<>();
            if (countriesWithKeyCountry.size() > 0) {
                // Each non-matching entry sets the empty icon, and a match sets the filled icon
                // and stops. The result is filled only if any entry matches. Example: list [x, y]
                // with row y gives empty, then filled.
                for (int i = 0; i < countriesWithKeyCountry.size(); i++) {
                    if (countriesWithKeyCountry.get(i).getVideoId().equalsIgnoreCase(videoId)) {
                        videoHolder.favImage.setImageResource(R.drawable.ic_fav);
                        break;
                    } else
                        videoHolder.favImage.setImageResource(R.drawable.ic_infav);
                }
            } else {
                videoHolder.favImage.setImageResource(R.drawable.ic_infav);
            }

            videoHolder.favLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every 5th and 8th favourite toggle notifies the ad listener
                    int current5 = AppPrefs.getFavClick5();
                    int current8 = AppPrefs.getFavClick8();
                    // Example: a stored 5 notifies with 5, resets, and stores 1. Four more clicks
                    // bring it back to 5, so the fifth click after that notifies again.
                    if (current5 == 5) {
                        if (adListener != null) adListener.onAdDue(5);
                        current5 = 0;
                    }
                    current5 = current5 + 1;
                    AppPrefs.setFavClick5(current5);

                    if (current8 == 8) {
                        if (adListener != null) adListener.onAdDue(8);
                        current8 = 0;
                    }
                    current8 = current8 + 1;
                    AppPrefs.setFavClick8(current8);

                    Gson gson = new Gson();
                    // position is the one captured at bind time, and it stays valid because
                    // removals below call notifyDataSetChanged, which rebinds every row.
                    final String videoId = videoList.get(position).getVideoId();
                    ArrayList<VideoItem> countriesWithKeyCountry = gson.fromJson(AppPrefs.getFav(),
                            new TypeToken<List<VideoItem>>() {
                            }.getType());
                    if (countriesWithKeyCountry == null) countriesWithKeyCountry = new ArrayList<>();
                    boolean isVideoInFav = false;
                    if (countriesWithKeyCountry.size() > 0) {
                        for (int i = 0; i < countriesWithKeyCountry.size(); i++) {
                            if (countriesWithKeyCountry.get(i).getVideoId().equalsIgnoreCase(videoId)) {
                                isVideoInFav = true;
                                // Removing the match and then saving the list is how unfavouriting
                                // works. Adding happens only if no match was found.
                                countriesWithKeyCountry.remove(i);
                                break;
                            }
                        }
                    }
                    if (!isVideoInFav) {
                        final Gson gson1 = new Gson();
                        // The whole VideoItem is stored, so the favourite screen can show it
                        // without the network list.
                        countriesWithKeyCountry.add(videoList.get(position));
                        AppPrefs.setFav(gson1.toJson(countriesWithKeyCountry));
                        videoHolder.favImage.setImageResource(R.drawable.ic_fav);
                    } else {
                        final Gson gson1 = new Gson();
                        AppPrefs.setFav(gson1.toJson(countriesWithKeyCountry));
                        videoHolder.favImage.setImageResource(R.drawable.ic_infav);
                        if (isFavoriteList) {
                            if (isFavoriteList) {
                                // The row is removed from the shared list, and the full refresh
                                // rebinds the remaining rows with their new positions.
                                videoList.remove(position);
                            }
                            if (videoList.size() <= 0) {
                                // FavritActivity.favoriteLabel is static and shows the empty-list
                                // label once the last favourite is gone.
                                FavritActivity.favoriteLabel.setVisibility(View.VISIBLE);
                            }
                            notifyDataSetChanged();
                        }
                    }

                }
            });

            // Picasso shows the default image while loading and if the thumbnail fails.
            Picasso.with(context)
                    .load(video.getThumb())
                    .placeholder(R.drawable.default_video)
                    .error(R.drawable.default_video)
                    .into(videoHolder.thumbnail);
            videoHolder.nameView.setText(video.getName());

            // An empty view count shows "0". Any other text must parse as a long, or Long.valueOf
            // throws NumberFormatException during binding.
            if (!video.getViews().equals("")) {
                long i = Long.valueOf(video.getViews());
                videoHolder.viewsView.setText(CompactNumberFormatter.format(i));
            } else {
                videoHolder.viewsView.setText("0");
            }

            videoHolder.mailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reads the lock state left in the label by the binding above, or by an
                        // earlier bind of this recycled view.
                        if (videoHolder.visibleVideoText.getText().toString().trim().
                                equalsIgnoreCase(context.getString(R.string.visible_video))) {
                            // Stored before openVideoDetails because that method, and its ad
                            // callback, read the field and not a parameter.
                            selectedPosition = position;
                            // The view is counted before any ad, so it is counted even if the
                            // interstitial is never closed.
                            updateViewCount(position);
                            openVideoDetails();
                        } else {
                            showUnlockDialog(videoList.get(position).getThumb(), position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Optional, because the favourite click handler checks it for null.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setLoadMoreListener(ReloadListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Call after new rows have been added, so the next arrival at the last row calls onReset
     * again.
     */
    public void resetLoadMore() {
        loadingMore = false;
    }

    /**
     * Views are looked up once per inflated row and reused each time the holder is rebound.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView nameView, viewsView, visibleVideoText;
        private RelativeLayout favLayout, mailLayout, lockViewLayout;
        private ImageView favImage;

        public VideoViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.ivVideoImage);
            nameView = (TextView) view.findViewById(R.id.tvName);
            viewsView = (TextView) view.findViewById(R.id.tvView);
            mailLayout = (RelativeLayout) view.findViewById(R.id.rlMail);
            visibleVideoText = (TextView) view.findViewById(R.id.tvVisibleVideo);
            lockViewLayout = (RelativeLayout) view.findViewById(R.id.rlLockView);
            favLayout = (RelativeLayout) view.findViewById(R.id.rlFav);
            favImage = (ImageView) view.findViewById(R.id.imgFav);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public interface AdListener {
        /**
         * The favourite click handler passes the counter size, 5 or 8, as this argument.
         */
        void onAdDue(int position);
    }
}
