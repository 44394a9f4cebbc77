/*
 * Plays a YouTube video picked from a list passed in the intent, shows that list under the player,
 * and counts views in a Firebase Realtime Database node named after the app. onCreate reads the
 * list, the starting id and the position from the extras, subscribes to the view records through
 * loadViewedVideos, starts the player asynchronously, and then builds the adapter and attaches its
 * callbacks. List taps go through recordView, which looks up the cached records by video id and
 * either raises a count or creates a record. When a video ends, playNextVideo moves
 * currentPosition forward and skips locked entries that are not in the id list stored in AppPrefs.
 * Interstitial ads from the application singleton are shown when fullscreen is left, on list taps,
 * and when the favorite count reaches 5.
 */
package com.dordelix.hot.video.songs.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dordelix.hot.video.songs.BhojpuriHotVideoApplication;
import com.dordelix.hot.video.songs.R;
import com.dordelix.hot.video.songs.adapter.VideoAdapter;
import com.dordelix.hot.video.songs.util.AppPrefs;
import com.dordelix.hot.video.songs.util.AppUtils;
import com.dordelix.hot.video.songs.response.FireBasedDataModel;
import com.dordelix.hot.video.songs.response.VideoItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailsActivity extends YouTubeBaseActivity {

    /**
     * isFullScreen copies the player's fullscreen callback value, so a back press leaves
     * fullscreen before it closes the activity.
     */
    boolean isFullScreen = false, isAdShown = false;

    private RecyclerView videoListView;
    private VideoAdapter videoListAdapter;

    /**
     * Static, so it always points at the overlay of the most recently created instance of this
     * activity.
     */
    public static RelativeLayout progressLayout;
    private ImageButton backButton;
    private ImageButton moreAppsButton;
    private YouTubePlayerView youTubePlayerView;
    private YouTubePlayer youTubePlayer;

    private ArrayList<VideoItem> videoList = new ArrayList<>();

    private Activity activity;

    /**
     * playVideoId and currentPosition start from the intent extras. currentPosition is the index
     * in videoList that playNextVideo advances from, and the list callbacks overwrite it.
     */
    private String playVideoId;
    int currentPosition;

    /**
     * Working state for recordView's scan. After the loop, totalViews and firebaseId hold the
     * matched record, or the last scanned record if nothing matched.
     */
    boolean isAlreadyViewed = false;
    String totalViews = "1";
    String firebaseId = null;

    /**
     * Re-read from the JSON in AppPrefs each time a video ends. Gson with the raw List.class gives
     * untyped elements, which is why playNextVideo calls toString on each entry.
     */
    List<String> videoIds;

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    /**
     * Local copy of every record under the app-named node, cleared and refilled by the listener
     * added in loadViewedVideos.
     */
    private ArrayList<FireBasedDataModel> viewedVideos;

    /**
     * One listener for both header buttons; it picks the action by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibtnBack:
                    finish();
                    break;
                case R.id.ibtMoreApps:
                    // Opens the store search for the developer name taken from resources.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"
                            + getString(R.string.developer_name))));
                    break;
            }
        }
    };

    /**
     * Before the player has initialized, youTubePlayer is null and the request is dropped; the
     * call made from onInitializationSuccess is the one that starts the first video.
     */
    private void playVideo(String YouTubeVideoId) {
        Log.e("videoId id==>", "" + YouTubeVideoId);
        if (youTubePlayer != null)
            youTubePlayer.loadVideo(YouTubeVideoId);
    }

    @Override
    public void onBackPressed() {
        // Uses the flag kept by the fullscreen listener, because the player is not asked about its
        // own state here.
        if (isFullScreen) {
            isFullScreen = false;
            youTubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * With an empty list no adapter is set, so videoListAdapter stays null and onCreate returns
     * before the list callbacks are attached.
     */
    private void setupVideoList() {

        if (videoList.size() > 0) {
            videoListAdapter = new VideoAdapter(activity, videoList);
            videoListView.setAdapter(videoListAdapter);
        } else {
            AppUtils.showAlertAndMaybeFinish(activity, getString(R.string.app_name), getString(R.string.no_video_found), true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_details);
        activity = this;

        // Starts loading the details-screen interstitial now, so it has time to load before the
        // first list tap needs it.
        BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getString(R.string.interstitial_ad_video_details));

        backButton = (ImageButton) findViewById(R.id.ibtnBack);
        moreAppsButton = (ImageButton) findViewById(R.id.ibtMoreApps);
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.YoutubePlayer);
        videoListView = (RecyclerView) findViewById(R.id.rvVideoListPlayer);
        videoListView = (RecyclerView) findViewById(R.id.rvVideoListPlayer);
        progressLayout = (RelativeLayout) findViewById(R.id.rlProgress);

        backButton.setOnClickListener(clickListener);
        moreAppsButton.setOnClickListener(clickListener);

        videoListView.setLayoutManager(new LinearLayoutManager(activity));
        videoListView.setItemAnimator(new DefaultItemAnimator());
        videoListView.setHasFixedSize(true);


        firebaseDatabase = FirebaseDatabase.getInstance();
        // Every read and write of view records happens under the child named by the app_name
        // string.
        databaseReference = firebaseDatabase.getReference(getString(R.string.app_name));
        viewedVideos = new ArrayList<>();

        // The extras are read before loadViewedVideos and player setup, because the player
        // callback plays playVideoId and recordView indexes into videoList.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            videoList = (ArrayList<VideoItem>) intent.getSerializable("VideoList");
            playVideoId = intent.getString("VideoPlayID");
            currentPosition = intent.getInt("position");
        }

        // Subscribes before any tap can happen. Until the first onDataChange arrives, viewedVideos
        // is empty and a tap creates a new record instead of raising a count.
        loadViewedVideos();

        // Initialization finishes asynchronously. The success callback stores the player and plays
        // playVideoId, because the playVideo call later in onCreate usually runs while the player
        // is still null.
        youTubePlayerView.initialize(getString(R.string.YOUTUBE_KEY), new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                youTubePlayer = player;
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

                playVideo(playVideoId);
                youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean _isFullScreen) {
                        // Leaving fullscreen tries to show an interstitial; entering fullscreen
                        // only preloads one under the player ad unit.
                        isFullScreen = _isFullScreen;
                        if (!_isFullScreen) {
                            // If the ad is ready, it is shown at once, and the listener set after
                            // showing handles resuming and reloading.
                            if (BhojpuriHotVideoApplication.getInstance().isInterstitialLoaded()) {
                                if (BhojpuriHotVideoApplication.getInstance().showInterstitialAd()) {
                                    BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(new AdListener() {

                                        // Resumes the player, then detaches this listener and
                                        // clears the shared ad and request before loading the
                                        // player-unit ad again, so the next fullscreen exit starts
                                        // from a fresh ad.
                                        @Override
                                        public void a() {
                                            player.play();
                                            super.a();
                                            BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(null);
                                            BhojpuriHotVideoApplication.getInstance().interstitialAd = null;
                                            BhojpuriHotVideoApplication.getInstance().adRequest = null;
                                            BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getResources().getString(R.string.interstitial_ad_yutube));
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int i) {
                                            player.play();
                                            Log.e("fial", "yes");
                                            super.onAdFailedToLoad(i);
                                            BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(null);
                                            BhojpuriHotVideoApplication.getInstance().interstitialAd = null;
                                            BhojpuriHotVideoApplication.getInstance().adRequest = null;
                                            BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getResources().getString(R.string.interstitial_ad_yutube));
                                        }

                                        @Override
                                        public void b() {
                                            super.b();
                                        }
                                    });
                                }
                            } else {
                                // Ad not loaded yet: give it a few seconds before trying to show it
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A single attempt after 4000 ms. If the ad is still not
                                        // ready, nothing is shown and there is no further retry.
                                        if (BhojpuriHotVideoApplication.getInstance().showInterstitialAd()) {
                                            BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(new AdListener() {

                                                @Override
                                                public void a() {
                                                    player.play();
                                                    super.a();
                                                    BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(null);
                                                    BhojpuriHotVideoApplication.getInstance().interstitialAd = null;
                                                    BhojpuriHotVideoApplication.getInstance().adRequest = null;
                                                    BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getResources().getString(R.string.interstitial_ad_yutube));
                                                }

                                                @Override
                                                public void onAdFailedToLoad(int i) {
                                                    player.play();
                                                    Log.e("fial", "yes");
                                                    super.onAdFailedToLoad(i);
                                                    BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(null);
                                                    BhojpuriHotVideoApplication.getInstance().interstitialAd = null;
                                                    BhojpuriHotVideoApplication.getInstance().adRequest = null;
                                                    BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getResources().getString(R.string.interstitial_ad_yutube));
                                                }

                                                @Override
                                                public void b() {
                                                    super.b();
                                                }
                                            });
                                        }
                                    }
                                }, 4000);
                            }
                        } else {
                            // Entering fullscreen preloads the player-unit ad so it may be ready
                            // by the time the user leaves fullscreen.
                            BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getString(R.string.interstitial_ad_yutube));
                        }
                    }
                });
                youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoading() {
                    }

                    @Override
                    public void onAdStarted() {
                    }

                    @Override
                    public void onVideoStarted() {
                    }

                    @Override
                    public void onVideoEnded() {
                        // The stored unlocked ids are re-read on every video end, so unlocks saved
                        // since the last read are seen. Any exception from parsing or playback is
                        // caught and ignored.
                        try {
                            if (videoIds != null) {
                                videoIds.clear();
                            }

                            Gson gson = new Gson();
                            String json = AppPrefs.getVideoId();
                            // Missing or "null" JSON makes Gson return null; the empty list put in
                            // its place makes playNextVideo's search loop run zero times.
                            videoIds = gson.fromJson(json, List.class);
                            if (videoIds == null) {
                                videoIds = new ArrayList<>();

                            }
                            playNextVideo();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {
                    }

                    @Override
                    public void onLoaded(String s) {
                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });

        // Runs right after initialize returns, so the adapter is usually in place before the
        // player callback fires.
        setupVideoList();

        playVideo(playVideoId);

        // No adapter means the list was empty, and there are no row callbacks to attach.
        if (videoListAdapter == null) {
            return;
        }

        videoListAdapter.setListener(new VideoAdapter.VideoActionListener() {
            @Override
            public void onVisibleClick(View view, int position) {
                // The view is counted before playback or any ad, whether or not an ad is shown.
                recordView(position);
                // The tapped video plays in both branches. When an ad is shown, its listener only
                // resets the ad and reloads the details-screen unit.
                if (!BhojpuriHotVideoApplication.getInstance().showInterstitialAd()) {
                    playVideoAt(position);
                } else {
                    playVideoAt(position);
                    BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void a() {
                            super.a();
                            BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(null);
                            BhojpuriHotVideoApplication.getInstance().interstitialAd = null;
                            BhojpuriHotVideoApplication.getInstance().adRequest = null;
                            BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getString(R.string.interstitial_ad_video_details));
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void b() {
                            super.b();
                        }
                    });
                }
            }

            @Override
            public void onVideoUnlocked(int currentPos) {
                recordView(currentPos);
                isAdShown = false;
                if (videoList.get(currentPos).getYoutubeVideoId() != null) {
                    playVideo(videoList.get(currentPos).getYoutubeVideoId());
                }
                currentPosition = currentPos;
                if (videoListAdapter != null)
                    videoListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFavoriteClickCount(int currentPos) {
                // An ad is shown only when the adapter reports a count of exactly 5; any other
                // count does nothing.
                if (currentPos == 5) {
                    if (BhojpuriHotVideoApplication.getInstance().showInterstitialAd()) {
                        BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void a() {
                                super.a();
                                BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(null);
                                BhojpuriHotVideoApplication.getInstance().interstitialAd = null;
                                BhojpuriHotVideoApplication.getInstance().adRequest = null;
                                BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getString(R.string.interstitial_ad_video_details));
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void b() {
                                super.b();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The same id may be requested twice; the first call happens even when the id is null, which
     * playVideo logs as "null".
     */
    private void playVideoAt(int currentPos) {
        playVideo(videoList.get(currentPos).getYoutubeVideoId());
        isAdShown = false;

        if (videoList.get(currentPos).getYoutubeVideoId() != null) {
            playVideo(videoList.get(currentPos).getYoutubeVideoId());
        }

        // Updating the position makes automatic playback continue from the tapped row when its
        // video ends.
        currentPosition = currentPos;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes a paused video when the activity comes back to the foreground; before
        // initialization nothing happens.
        if (youTubePlayer != null && !youTubePlayer.isPlaying())
            youTubePlayer.play();
    }

    // Moves on to the next video, skipping locked ones that are not in the unlocked list
    private void playNextVideo() {
        boolean isVideoAvilable = false;
        // Example: size 5, position 2. Item 3 has is_lock "1". If its video id is in videoIds it
        // plays; if not, the method recurses to item 4. When the position reaches 5 it equals the
        // size, so both branches do nothing and playback stops.
        currentPosition = currentPosition + 1;

        // An item whose is_lock is "0" plays without checking videoIds. If its YouTube id is null,
        // nothing plays and the chain ends here without recursing.
        if (currentPosition < videoList.size() && videoList.get(currentPosition).getIs_lock().equals("0")) {
            if (videoList.get(currentPosition).getYoutubeVideoId() != null) {
                playVideo(videoList.get(currentPosition).getYoutubeVideoId());
            }
        } else {
            if (currentPosition < videoList.size()) {
                for (int x = 0; x < videoIds.size(); x++) {
                    // Case-insensitive match against the item's own video id, not its YouTube id.
                    // The first match plays and ends the search.
                    if (videoIds.get(x).toString().equalsIgnoreCase(videoList.get(currentPosition).getVideoId())) {
                        isVideoAvilable = true;
                        playVideo(videoList.get(currentPosition).getYoutubeVideoId());
                        break;
                    }
                }
                if (!isVideoAvilable) {
                    playNextVideo();
                }
            }
        }
    }

    /**
     * Adds a listener that clears and refills the shared list now and on every change, so
     * recordView's writes reach it without another call.
     */
    private void loadViewedVideos() {
        // Firebase calls onDataChange once with the current data and again after every change
        // under the node, including the writes made by recordView.
        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                viewedVideos.clear();
                for (DataSnapshot contactSnapshot : dataSnapshot.getChildren()) {
                    // Firebase maps each child's fields onto FireBasedDataModel, so the stored
                    // names must match that class's properties.
                    FireBasedDataModel contact = contactSnapshot.getValue(FireBasedDataModel.class);
                    viewedVideos.add(contact);
                }
                Log.e("aaaaaaaaaaa", viewedVideos.size() + "");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancellation viewedVideos keeps its last contents, and recordView keeps
                // scanning that stale copy.
                Log.w("aa", "loadPost:onCancelled", databaseError.toException());
            }
        };
        databaseReference.addValueEventListener(postListener);
    }


    /**
     * Raises the stored view count for the row's video, or creates a first record with count "1".
     * It depends on viewedVideos having been filled by the listener, and it reads the row at
     * currentPos, so that index must be within videoList.
     */
    public void recordView(int currentPos) {
        String fvideoid;
        String ftitle = videoList.get(currentPos).getName();
        String fsimpleVideoId = videoList.get(currentPos).getVideoId();
        String fyouTubeVideoId = videoList.get(currentPos).getYoutubeVideoId();

        isAlreadyViewed = false;

        // Linear scan; the first record whose video id matches case-insensitively wins, and later
        // duplicates are never touched.
        if (viewedVideos.size() > 0) {
            for (int x = 0; x < viewedVideos.size(); x++) {
                fvideoid = viewedVideos.get(x).getFvideoid();
                totalViews = viewedVideos.get(x).getTotalview();
                firebaseId = viewedVideos.get(x).getFid();
                if (fvideoid.equalsIgnoreCase(videoList.get(currentPos).getVideoId())) {
                    isAlreadyViewed = true;
                    break;
                }
            }
        }
        if (isAlreadyViewed) {
            // Example: a stored totalview of "7" is written back as "8". A value that is not an
            // integer makes Integer.parseInt throw NumberFormatException.
            String updatedViews = String.valueOf(Integer.parseInt(totalViews) + 1);
            // Overwrites the whole record at its existing key with the current title and ids and
            // the new count. The listener then refills viewedVideos, so the next tap sees the
            // updated count.
            FirebaseDatabase.getInstance()
                    .getReference(getString(R.string.app_name))
                    .child(firebaseId)
                    .setValue(new FireBasedDataModel(firebaseId, ftitle, fsimpleVideoId, updatedViews, fyouTubeVideoId));
        } else {
            // push().getKey() makes a new unique key on the client. It serves as both the node key
            // and the record's id field, so later updates can find the record through getFid.
            String CREATE_ID = databaseReference.push().getKey();
            FireBasedDataModel model = new FireBasedDataModel(CREATE_ID, ftitle, fsimpleVideoId, "1", fyouTubeVideoId);
            databaseReference.child(CREATE_ID).setValue(model);
        }
    }
}
