/*
 * Lists the favourite videos stored as JSON in AppPrefs. onResume rebuilds the list each time, so
 * changes made elsewhere show when the user returns. onCreate sets up the layout, banner and back
 * button and starts loading the shared interstitial. onResume parses AppPrefs.getFav() with Gson
 * and either shows the videos through a VideoListAdapter or shows favoriteLabel when none are
 * stored. The adapter calls onAdDue, which either tries the application's interstitial (type 5) or
 * asks AppRater for an immediate rating dialog.
 */
package com.dordelix.hot.video.songs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordelix.hot.video.songs.BhojpuriHotVideoApplication;
import com.dordelix.hot.video.songs.R;
import com.dordelix.hot.video.songs.adapter.VideoListAdapter;
import com.dordelix.hot.video.songs.response.VideoItem;
import com.dordelix.hot.video.songs.util.AppPrefs;
import com.dordelix.hot.video.songs.util.AppRater;
import com.dordelix.hot.video.songs.util.ReloadListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class FavritActivity extends AppCompatActivity implements VideoListAdapter.AdListener {

    private RecyclerView videoList;
    private VideoListAdapter favoriteAdapter;
    private ImageButton backButton;
    /**
     * Public and static, so code outside this class can reach it. It points at the view from the
     * most recent onCreate.
     */
    public static TextView favoriteLabel;
    private ArrayList<VideoItem> favorites = new ArrayList<>();
    private Activity activity;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only ibtnBack is handled; clicks from any other view id are ignored.
            switch (view.getId()) {
                case R.id.ibtnBack:
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * Works like the banner on the app-list screen: hidden when loading fails and shown from the
     * b() override, with any exception caught and printed.
     */
    private void loadBannerAd() {
        try {
            final AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {

                @Override
                public void a() {
                    super.a();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void b() {
                    super.b();
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void c() {
                    super.c();
                }

                @Override
                public void d() {
                    super.d();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For type 5, if showInterstitialAd returns true, a listener waits for a() and then drops the
     * used ad and loads another with the favourites unit id. If it returns false, nothing happens.
     * Any other type shows the rating dialog at once.
     */
    @Override
    public void onAdDue(int type) {
        if (type == 5) {
            if (BhojpuriHotVideoApplication.getInstance().showInterstitialAd()) {
                BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        super.a();
                        BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener((AdListener) null);
                        BhojpuriHotVideoApplication.getInstance().interstitialAd = null;
                        BhojpuriHotVideoApplication.getInstance().adRequest = null;
                        BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getString(R.string.interstitial_ad_favrit));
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
        } else
            AppRater.showRateDialogNow(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favrit);
        // Started before the list exists, so an ad may be ready when the adapter first calls
        // onAdDue.
        BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getString(R.string.interstitial_ad_favrit));
        loadBannerAd();
        activity = this;
        backButton = (ImageButton) findViewById(R.id.ibtnBack);
        favoriteLabel = (TextView) findViewById(R.id.tvFavLab);
        videoList = (RecyclerView) findViewById(R.id.rvVideoListPlayer);
        videoList.setLayoutManager(new LinearLayoutManager(activity));
        videoList.setItemAnimator(new DefaultItemAnimator());
        videoList.setHasFixedSize(true);
        backButton.setOnClickListener(backClickListener);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Gson gson = new Gson();
        // The TypeToken keeps the List<VideoItem> element type for Gson, which builds an ArrayList
        // for a List target.
        ArrayList<VideoItem> favList = gson.fromJson(AppPrefs.getFav(), new TypeToken<List<VideoItem>>() {
        }.getType());
        // A null parse result becomes an empty list, so the size check below can't throw.
        if (favList == null)
            favList = new ArrayList<VideoItem>();

        if (favList.size() > 0) {

            videoList.setVisibility(View.VISIBLE);
            // A new adapter is built on every resume, so the list always matches what is stored in
            // AppPrefs.
            favoriteAdapter = new VideoListAdapter(activity, favList, videoList, true);
            videoList.setAdapter(favoriteAdapter);
            favoriteAdapter.setAdListener(this);
            favoriteLabel.setVisibility(View.GONE);
            // Both reload callbacks are empty, so the favourites list loads no further pages.
            favoriteAdapter.setLoadMoreListener(new ReloadListener() {

                @Override
                public void setLoading(boolean isLoading) {

                }

                @Override
                public void onReset() {

                }
            });
        } else {
            // An empty list, for example size 0, hides the list and shows favoriteLabel instead.
            videoList.setVisibility(View.GONE);
            favoriteLabel.setVisibility(View.VISIBLE);
        }
    }
}
