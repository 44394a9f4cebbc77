/*
 * Runs the home screen: a paged video list loaded through VideoClient, a search mode that swaps a
 * second paged list into the same RecyclerView, a banner and interstitial ads, and a one-time
 * rate-or-share prompt. The first home page comes back through homeCallback, which builds an
 * adapter over videos with a ReloadListener. When that listener is asked for more, it adds a null
 * loading row and loadNextPage sends moreCallback, which removes the row and appends the page.
 * Search follows the same pattern with searchResults, searchPage, searchPageCount and
 * searchCallback. The adapter field holds the adapter most recently attached, and the listeners
 * and callbacks act on that field, so each must run while its own list's adapter is attached.
 */
package com.dordelix.hot.video.songs.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.hot.video.songs.BhojpuriHotVideoApplication;
import com.dordelix.hot.video.songs.R;
import com.dordelix.hot.video.songs.adapter.VideoListAdapter;
import com.dordelix.hot.video.songs.request.SearchRequest;
import com.dordelix.hot.video.songs.request.VideoListRequest;
import com.dordelix.hot.video.songs.network.ResultCallback;
import com.dordelix.hot.video.songs.network.VideoClient;
import com.dordelix.hot.video.songs.response.VideoItem;
import com.dordelix.hot.video.songs.response.VideoListResponse;
import com.dordelix.hot.video.songs.util.AppPrefs;
import com.dordelix.hot.video.songs.util.AppRater;
import com.dordelix.hot.video.songs.util.AppUtils;
import com.dordelix.hot.video.songs.util.ReloadListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class HomeActivity extends ProgressDialogActivity implements VideoListAdapter.AdListener {
    /**
     * Zero-based page indexes: every request sends the index plus one, so index 0 asks for page 1.
     */
    private int currentPage = 0;
    private int searchPage = 0;
    /**
     * Highest index load-more may reach: the server's total row count divided by 15 with integer
     * division. The home and search lists keep separate counts.
     */
    private int pageCount = 0;
    private int searchPageCount = 0;

    /**
     * Backing list of the home adapter; a null entry at the end stands for the loading row while a
     * next page is fetched.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * Backing list of the search adapter, kept apart from videos so closing search can bring the
     * home list back unchanged.
     */
    private ArrayList<VideoItem> searchResults = new ArrayList<>();
    private Activity activity;
    private RecyclerView recyclerView;


    private VideoListAdapter adapter;


    private LinearLayout header, searchHeader;


    private RelativeLayout closeLayout, animationLayout;

    private ImageButton searchButton, backButton;

    private AutoCompleteTextView searchView;

    /**
     * Checked before hideProgress in homeCallback.onError and searchCallback.onSuccess; while it
     * is true those calls leave the progress view up.
     */
    private boolean keepProgress;

    private FloatingActionButton favButton;

    /**
     * Load-more handler of the home list, kept so the adapter built on closing search can delegate
     * to it.
     */
    private ReloadListener homeLoadMore;

    /**
     * Static, so it refers to the progress layout of the most recently created HomeActivity.
     */
    public static RelativeLayout progressLayout;


    /**
     * Handles the first home page. It clears videos before anything else, so a reload replaces the
     * list rather than appending to it.
     */
    ResultCallback homeCallback = new ResultCallback() {

        @Override
        public void onSuccess(Object obj) {
            videos.clear();
            hideProgress();
            if (obj instanceof VideoListResponse) {
                try {
                    VideoListResponse response = (VideoListResponse) obj;
                    pageCount = response.getTotalRow();

                    // With 47 rows, 47 / 15 gives pageCount 3, so load-more may move currentPage
                    // from 0 up to 3 and ask for pages 2 to 4.
                    pageCount = pageCount / 15;
                    // An empty first page leaves whatever adapter was attached and sets no
                    // load-more listener.
                    if (response.getData() != null && response.getData().size() > 0) {
                        videos.addAll(response.getData());
                        // A fresh adapter on each first page, with this activity as its ad
                        // listener.
                        adapter = new VideoListAdapter(activity, videos, recyclerView, false);
                        adapter.setAdListener(HomeActivity.this);
                        recyclerView.setAdapter(adapter);
                        homeLoadMore = new ReloadListener() {
                            @Override
                            public void onReset() {
                                // Every branch that sends no request calls resetLoadMore on the
                                // current adapter.
                                if (AppUtils.isNetworkAvailable(activity, true, false)) {
                                    // currentPage advances before the check; with pageCount 3, the
                                    // call that moves it from 3 to 4 sends nothing.
                                    currentPage++;
                                    if (currentPage <= pageCount) {
                                        // moreCallback removes the last element of videos, so this
                                        // null row must still be last when the page comes back.
                                        videos.add(null);
                                        adapter.notifyItemInserted(videos.size() - 1);

                                        loadNextPage();
                                    } else {
                                        adapter.resetLoadMore();
                                    }
                                } else {
                                    adapter.resetLoadMore();
                                }
                            }

                            @Override
                            public void setLoading(boolean enable) {
                                // favButton follows the adapter's loading flag: shown when enable
                                // is true, hidden otherwise.
                                if (enable) {
                                    favButton.setVisibility(View.VISIBLE);
                                } else {
                                    favButton.setVisibility(View.GONE);
                                }
                            }
                        };
                        adapter.setLoadMoreListener(homeLoadMore);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object obj) {
            if (!keepProgress) {
                hideProgress();
            }
            // Only a VideoListResponse error carries a message to show; any other error object
            // gives no alert.
            if (obj instanceof VideoListResponse) {
                final VideoListResponse response = (VideoListResponse) obj;
                AppUtils.showAlert(activity, getString(R.string.app_name), "" + response.getResponseMsg());
            }
        }
    };

    /**
     * Shared by the search, close, back and favourites buttons, chosen by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnFaFav:

                    // When showInterstitialAd returns false, favourites open at once; otherwise
                    // they open only from the listener's a() override below.
                    if (!BhojpuriHotVideoApplication.getInstance().showInterstitialAd()) {
                        startActivity(new Intent(activity, FavritActivity.class));
                    } else {
                        BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                super.a();
                                // a() detaches this listener, drops the application's current
                                // interstitial and request, and loads a new one with the home ad
                                // unit before opening favourites.
                                BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener((AdListener) null);
                                BhojpuriHotVideoApplication.getInstance().interstitialAd = null;
                                BhojpuriHotVideoApplication.getInstance().adRequest = null;
                                BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getString(R.string.interstitial_ad_home));
                                startActivity(new Intent(activity, FavritActivity.class));
                            }

                            @Override
                            public void onAdFailedToLoad(int i2) {
                                super.onAdFailedToLoad(i2);
                            }

                            @Override
                            public void b() {
                                super.b();
                            }
                        });
                    }
                    break;

                case R.id.ibtnBack:
                    finish();
                    break;

                case R.id.ibtnSearch:
                    // Search opens with an empty, focused field; the keyboard appears only when
                    // the slide-in animation ends.
                    searchView.setText("");
                    searchView.requestFocus();
                    header.setVisibility(View.GONE);
                    Animation animation_in = AnimationUtils.loadAnimation(activity, R.anim.trans_right_in);
                    searchHeader.setVisibility(View.VISIBLE);
                    animationLayout.startAnimation(animation_in);
                    animation_in.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            AppUtils.showKeyboard(searchView, activity);


                        }
                    });
                    break;

                case R.id.rlClose:
                    // The headers swap back and the keyboard hides only when the slide-out ends,
                    // while the list below is swapped at once.
                    Animation animation_back = AnimationUtils.loadAnimation(activity, R.anim.trans_right_out);
                    animationLayout.startAnimation(animation_back);
                    animation_back.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            AppUtils.hideKeyboard(closeLayout, activity);
                            header.setVisibility(View.VISIBLE);
                            searchHeader.setVisibility(View.GONE);
                        }
                    });
                    // Closing search reattaches the home list if it has items; it pages on as the
                    // home list does. It has no ad listener until the screen resumes. With no items
                    // the first page is fetched again.
                    if (videos.size() > 0) {
                        adapter = new VideoListAdapter(activity, videos,
                                recyclerView, false);
                        recyclerView.setAdapter(adapter);
                        // onReset delegates to homeLoadMore, which works on the adapter field, now
                        // this new adapter. homeLoadMore is already set here, since videos first
                        // gets items in the same branch that creates it.
                        adapter.setLoadMoreListener(new ReloadListener() {
                            @Override
                            public void onReset() {
                                homeLoadMore.onReset();
                            }

                            @Override
                            public void setLoading(boolean enable) {
                                if (enable) {
                                    favButton.setVisibility(View.VISIBLE);
                                } else {
                                    favButton.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        loadHomePage();
                    }
                    break;
            }
        }
    };

    /**
     * Handles a later home page sent by loadNextPage; it relies on the null loading row being the
     * last element of videos.
     */
    ResultCallback moreCallback = new ResultCallback() {

        @Override
        public void onSuccess(Object obj) {

            if (obj instanceof VideoListResponse) {
                try {

                    VideoListResponse response = (VideoListResponse) obj;
                    // The total is read again on every page, so pageCount follows the server if
                    // the count changes.
                    pageCount = response.getTotalRow();

                    pageCount = pageCount / 15;
                    if (response.getData() != null && response.getData().size() > 0) {
                        // Removing the last element and then notifying at the new size names the
                        // old last index: with 31 entries, the row at index 30 goes.
                        videos.remove(videos.size() - 1);
                        adapter.notifyItemRemoved(videos.size());
                        // Set again here, since the adapter built on closing search has none until
                        // the screen resumes.
                        adapter.setAdListener(HomeActivity.this);
                        videos.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                        adapter.resetLoadMore();
                    } else {
                        // An empty page only removes the loading row; currentPage keeps its new
                        // value, so the next load-more moves past it.
                        videos.remove(videos.size() - 1);
                        adapter.notifyItemRemoved(videos.size());
                        adapter.resetLoadMore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object obj) {
            // The loading row goes, and the page is the next one asked for. Load-more stays off:
            // the list's scroll listener would ask again at once and go on while the API fails.
            videos.remove(videos.size() - 1);
            adapter.notifyItemRemoved(videos.size());
            currentPage--;
            if (obj instanceof VideoListResponse) {
                final VideoListResponse response = (VideoListResponse) obj;
                AppUtils.showAlert(activity, getString(R.string.app_name), "" + response.getResponseMsg());
            }
        }
    };

    /**
     * Handles search results. Pages are tracked with searchPage; a new query replaces the results
     * shown and a later page is appended to them.
     */
    ResultCallback searchCallback = new ResultCallback() {

        @Override
        public void onSuccess(Object obj) {
            // A first page clears old results; a later page removes its null loading row from the
            // end before anything is added.
            hideProgress();
            AppUtils.hideKeyboard(searchView, activity);
            if (searchPage == 0)
                searchResults.clear();
            else
                searchResults.remove(searchResults.size() - 1);
            if (!keepProgress) {
                hideProgress();
            }
            if (obj instanceof VideoListResponse) {
                try {
                    VideoListResponse response = (VideoListResponse) obj;
                    searchPageCount = response.getTotalRow();

                    searchPageCount = searchPageCount / 15;
                    // A later page is appended into the adapter already showing searchResults,
                    // even when it holds no rows.
                    if (searchPage > 0 && response.getData() != null) {
                        searchResults.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                        adapter.resetLoadMore();
                    } else if (response.getData() != null && response.getData().size() > 0) {
                        Log.e("Search data size==>", response.getData().size() + "");
                        searchResults.addAll(response.getData());
                        // A first page with results replaces whichever adapter was attached, the
                        // home one included; videos stays as it was for when search closes.
                        adapter = new VideoListAdapter(activity, searchResults, recyclerView, false);
                        adapter.setAdListener(HomeActivity.this);
                        recyclerView.setAdapter(adapter);
                        adapter.setLoadMoreListener(new ReloadListener() {
                            @Override
                            public void onReset() {
                                if (AppUtils.isNetworkAvailable(activity, true, false)) {
                                    // Same paging as the home list: with 20 matching rows
                                    // searchPageCount is 1, so only page 2 is requested after the
                                    // first.
                                    searchPage++;
                                    if (searchPage <= searchPageCount) {
                                        // The placeholder goes into the searchResults list this
                                        // adapter shows; the next page's results replace it.
                                        searchResults.add(null);
                                        adapter.notifyItemInserted(searchResults.size() - 1);

                                        if (AppUtils.isNetworkAvailable(activity, true, false)) {
                                            // Later pages read the query from the field's current
                                            // text, not from the query that started the search.
                                            loadSearchPage(searchView.getText().toString());
                                        }
                                    } else {
                                        adapter.resetLoadMore();
                                    }
                                } else {
                                    adapter.resetLoadMore();
                                }
                            }

                            @Override
                            public void setLoading(boolean enable) {
                                if (enable) {
                                    favButton.setVisibility(View.VISIBLE);
                                } else {
                                    favButton.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        // With no results, resetLoadMore goes to the adapter still attached, and
                        // the user is told nothing was found.
                        adapter.resetLoadMore();
                        AppUtils.showAlert(activity, getString(R.string.app_name), getString(R.string.search_result_not_found));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object obj) {
            hideProgress();
            // A failed later page drops its loading row, as on the home list.
            if (searchPage > 0) {
                searchResults.remove(searchResults.size() - 1);
                adapter.notifyItemRemoved(searchResults.size());
                searchPage--;
            }
            // As on the home list, only a VideoListResponse error carries a message to show.
            if (obj instanceof VideoListResponse) {
                final VideoListResponse response = (VideoListResponse) obj;
                AppUtils.showAlert(activity, getString(R.string.app_name), "" + response.getResponseMsg());
            }
        }
    };

    /**
     * Starts a search with a progress view. A new query starts at its first page.
     */
    private void searchVideos(final String query) {
        showProgress(activity, getString(R.string.please_wait));
        searchPage = 0;
        SearchRequest request = new SearchRequest();
        request.setQuery(query);
        request.setPage(String.valueOf(searchPage + 1));
        new VideoClient(null).searchVideos(request, searchCallback);
    }

    /**
     * Requests page searchPage + 1 without a progress view; the loading row added by load-more
     * stands for the wait.
     */
    private void loadSearchPage(final String query) {
        SearchRequest request = new SearchRequest();
        request.setQuery(query);
        request.setPage(String.valueOf(searchPage + 1));
        new VideoClient(null).searchVideos(request, searchCallback);
    }

    /**
     * Asks for page currentPage + 1 behind a progress view, with the answer going to homeCallback,
     * which replaces videos. Called at start and when search closes over an empty home list.
     */
    private void loadHomePage() {
        showProgress(activity, getString(R.string.please_wait));
        VideoListRequest request = new VideoListRequest();
        request.setPage(String.valueOf(currentPage + 1));
        new VideoClient(null).loadVideos(request, homeCallback);
    }

    /**
     * Called by the home load-more listener after it adds the loading row; moreCallback then
     * appends the page.
     */
    private void loadNextPage() {
        VideoListRequest request = new VideoListRequest();
        request.setPage(String.valueOf(currentPage + 1));
        new VideoClient(null).loadVideos(request, moreCallback);
    }

    /**
     * Loads the layout's banner and ties its visibility to the listener: onAdFailedToLoad hides it
     * and b() shows it. Any exception, such as one from a missing view, is printed and the screen
     * carries on.
     */
    private void loadAd() {
        try {
            final AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void a() {
                    super.a();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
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

    @Override
    public void onAdDue(int position) {
        if (position == 5) {
            if (BhojpuriHotVideoApplication.getInstance().showInterstitialAd()) {
                BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        super.a();
                        BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener((AdListener) null);
                        BhojpuriHotVideoApplication.getInstance().interstitialAd = null;
                        BhojpuriHotVideoApplication.getInstance().adRequest = null;
                        BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getString(R.string.interstitial_ad_home));
                    }

                    @Override
                    public void onAdFailedToLoad(int i2) {
                        super.onAdFailedToLoad(i2);
                    }

                    @Override
                    public void b() {
                        super.b();
                    }
                });
            }
        } else {
            AppRater.showRateDialogNow(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        activity = this;
        // Loaded before any click or adapter callback can call showInterstitialAd.
        BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getString(R.string.interstitial_ad_home));

        searchButton = (ImageButton) findViewById(R.id.ibtnSearch);
        backButton = (ImageButton) findViewById(R.id.ibtnBack);
        header = (LinearLayout) findViewById(R.id.llHeader);
        searchHeader = (LinearLayout) findViewById(R.id.llSearchHeader);
        recyclerView = (RecyclerView) findViewById(R.id.rvVideoList);
        closeLayout = (RelativeLayout) findViewById(R.id.rlClose);
        animationLayout = (RelativeLayout) findViewById(R.id.rlanimation);
        searchView = (AutoCompleteTextView) findViewById(R.id.atvSearch);
        progressLayout = (RelativeLayout) findViewById(R.id.rlProgress);
        favButton = (FloatingActionButton) findViewById(R.id.btnFaFav);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        searchButton.setOnClickListener(clickListener);
        closeLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        favButton.setOnClickListener(clickListener);

        // Without a network nothing loads here; the list stays empty until search is closed, which
        // then calls loadHomePage because videos is empty.
        if (AppUtils.isNetworkAvailable(activity, true, true)) {
            loadHomePage();
            loadAd();
        }

        // The prompt shows while the stored first-time value equals the empty string, and that
        // value is replaced by the yes string before the dialog is built, so it appears on one
        // launch.
        if (AppPrefs.getFirstTime().equals("")) {
            AppPrefs.setFirstTime(getString(R.string.yes));
            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(activity);
            msgBuilder.setTitle(getString(R.string.rate_title));
            msgBuilder.setMessage(getString(R.string.rateShare));
            // Rate opens this package's store page in a viewer; share sends text holding the same
            // link through a chooser.
            msgBuilder.setPositiveButton(getString(R.string.rate), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            });
            msgBuilder.setNegativeButton(getString(R.string.sharea), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = getString(R.string.show_video) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.awesome_app));
                    startActivity(Intent.createChooser(sharingIntent, HomeActivity.this.getString(R.string.share_title)));
                }
            });
            msgBuilder.show();
        }

        if (searchView != null) {
            searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the search key acts: a blank trimmed query gets an alert, and a search
                    // runs only with a network. Returning false leaves the event to default
                    // handling as well.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String query = searchView.getText().toString().trim();
                        if (AppUtils.isEmptyOrNull(query)) {
                            AppUtils.showAlert(HomeActivity.this.activity, getString(R.string.app_name), getString(R.string.alert_search));
                        } else {
                            if (AppUtils.isNetworkAvailable(HomeActivity.this.activity, true, false)) {
                                searchVideos(query);
                            }
                        }
                    }
                    return false;
                }
            });
        } else {
            this.searchView = (AutoCompleteTextView) findViewById(R.id.atvSearch);
        }
    }

    /**
     * Refreshes the attached adapter and sets this activity as its ad listener again, which covers
     * the adapter built on closing search. Nothing happens before videos has items.
     */
    @Override
    public void onResume() {
        if (videos.size() > 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                adapter.setAdListener(this);
            }
        }
        super.onResume();
    }
}
