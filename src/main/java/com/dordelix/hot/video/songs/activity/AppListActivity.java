/*
 * Shows a full-screen menu with a three-column grid of other apps fetched from the network, plus
 * buttons to go to HomeActivity, rate this app, share it and browse the developer's store listing.
 * onCreate wires the views and click handlers and starts loading the shared interstitial on the
 * application object. It then fetches the app list through VideoClient into moreAppCallback, loads
 * the banner, runs an update check and starts a static 15-minute SessionTimer. The home and rate
 * handlers ask the application to show its interstitial: on false they act at once, otherwise a
 * listener acts later, after releasing the used ad and loading a fresh one.
 */
package com.dordelix.hot.video.songs.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelix.hot.video.songs.BhojpuriHotVideoApplication;
import com.dordelix.hot.video.songs.R;
import com.dordelix.hot.video.songs.adapter.MoreAppAdapter;
import com.dordelix.hot.video.songs.response.ApiResponse;
import com.dordelix.hot.video.songs.response.AppItem;
import com.dordelix.hot.video.songs.network.ResultCallback;
import com.dordelix.hot.video.songs.network.VideoClient;
import com.dordelix.hot.video.songs.util.AppPrefs;
import com.dordelix.hot.video.songs.util.AppRater;
import com.dordelix.hot.video.songs.util.AppUtils;
import com.dordelix.hot.video.songs.util.UpdateChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class AppListActivity extends ProgressDialogActivity
        implements MoreAppAdapter.MoreAppListener, UpdateChecker.UpdateListener {

    /**
     * Built in onCreate and rebuilt on every tap of moreAppLayout, where it is handed to this
     * screen's own interstitialAd.
     */
    public AdRequest adRequest;
    /**
     * A per-tap interstitial owned by this screen, separate from the application-wide one that the
     * home and rate buttons use.
     */
    public InterstitialAd interstitialAd;
    private RecyclerView appListView;
    private ImageView watchVideoButton, rateButton, shareButton;
    private Activity activity;
    private MoreAppAdapter appAdapter;
    private TextView noAppText;
    private RelativeLayout moreAppLayout, loaderLayout;
    private ArrayList<AppItem> apps = new ArrayList<AppItem>();
    /**
     * Set by the first back press. Only a later press reaches super.onBackPressed, and nothing
     * here sets it back to false.
     */
    private boolean backPressed = false;
    /**
     * Written by onAppClick and read by openStoredUrl.
     */
    private String appUrl;
    /**
     * Static, so it outlives a single instance of this screen; onCreate cancels the old timer
     * before it replaces it.
     */
    public static SessionTimer sessionTimer;

    /**
     * Used by the update dialog. The viewer is started in a new task and finish() then closes this
     * screen.
     */
    private void openUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(browserIntent);
        finish();
    }

    /**
     * If showInterstitialAd returns false, HomeActivity opens right away; otherwise navigation
     * waits for the listener's a() callback.
     */
    private void openHomeAfterAd() {
        if (!BhojpuriHotVideoApplication.getInstance().showInterstitialAd())
            startActivity(new Intent(activity, HomeActivity.class));
        else {
            BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                @Override
                public void a() {
                    super.a();
                    // Drops the used ad and its request before loading the next one, so
                    // showInterstitialAd sees the new ad rather than the consumed one.
                    BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener((AdListener) null);
                    BhojpuriHotVideoApplication.getInstance().interstitialAd = null;
                    BhojpuriHotVideoApplication.getInstance().adRequest = null;
                    // Reloads with the same app-list unit id used in onCreate.
                    BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getString(R.string.interstitial_ad_aap_list));
                    startActivity(new Intent(activity, HomeActivity.class));
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // On a load failure only the spinner is reset; this branch does not open
                    // HomeActivity.
                    loaderLayout.setVisibility(View.GONE);
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void b() {
                    super.b();
                }
            });
        }
    }

    /**
     * Shows a progress dialog that moreAppCallback hides.
     */
    private void loadMoreApps() {
        showProgress(activity, getString(R.string.please_wait));
        new VideoClient(null).loadAdApp(moreAppCallback);
    }

    /**
     * Receives the result of loadMoreApps; the progress dialog is hidden first in both outcomes.
     */
    ResultCallback moreAppCallback = new ResultCallback() {

        @Override
        public void onSuccess(Object result) {
            hideProgress();
            // Only ApiResponse results change the views. Any exception thrown while reading the
            // response is caught and printed, and the views stay as they were.
            if (result instanceof ApiResponse) {
                try {
                    ApiResponse response = (ApiResponse) result;
                    // A null or empty list, for example size 0, shows noAppText and hides the
                    // grid. Each non-empty response gets a new adapter that replaces the old one.
                    if (response.getData().getMoreapp() != null && response.getData().getMoreapp().size() > 0) {
                        appAdapter = new MoreAppAdapter(activity, response.getData().getMoreapp());
                        appListView.setAdapter(appAdapter);
                        // Registering this activity routes grid taps to onAppClick.
                        appAdapter.setListener(AppListActivity.this);

                        noAppText.setVisibility(View.GONE);
                        appListView.setVisibility(View.VISIBLE);
                    } else {
                        noAppText.setVisibility(View.VISIBLE);
                        appListView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object error) {
            // Hidden as in onSuccess, so the screen is not left blocked; only ApiResponse errors
            // produce an alert.
            hideProgress();
            if (error instanceof ApiResponse) {
                ApiResponse response = (ApiResponse) error;
                // Appending "" turns the message into a String, so a null message shows as the
                // text null.
                AppUtils.showAlert(activity, getString(R.string.app_name), response.getResponseMsg() + "");
            }
        }
    };

    /**
     * Opens appUrl; with no handler for it, the failure is logged and the screen stays.
     */
    private void openStoredUrl() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
            startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner stays hidden when loading fails and is made visible from the b() override. An
     * exception, such as a missing adView, is caught and printed.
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
     * Called by the grid when an app is tapped; the URL is kept in appUrl and opened at once.
     */
    @Override
    public void onAppClick(String url) {
        this.appUrl = url;
        openStoredUrl();
    }

    /**
     * Called by UpdateChecker. The dialog can't be cancelled, so the user must choose. Update
     * passes the url to openUrl, which also finishes this screen; No only dismisses the dialog.
     */
    @Override
    public void showUpdateDialog(final String url) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.new_version_available));
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.update_new_version));
            builder.setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    openUrl(url);
                }
            });
            builder.setNegativeButton(getString(R.string.no_tx), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }


            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens when no update is found.
     */
    @Override
    public void onNoUpdate() {

    }

    @Override
    public void onBackPressed() {
        // The first press shows a toast and the rate dialog, and only the second press leaves.
        if (backPressed) {
            super.onBackPressed();
        } else {
            backPressed = true;
            Toast.makeText(activity, getString(R.string.press_back), Toast.LENGTH_SHORT).show();
            AppRater.showRateDialog((SharedPreferences.Editor) null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_app_list);
        activity = this;
        // Started early so the ad may be ready by the time a button calls showInterstitialAd.
        BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getString(R.string.interstitial_ad_aap_list));
        adRequest = new AdRequest.Builder().build();
        watchVideoButton = (ImageView) findViewById(R.id.ibtnWatchVideo);
        moreAppLayout = (RelativeLayout) findViewById(R.id.rlMoreApp);
        rateButton = (ImageView) findViewById(R.id.ibtnRate);
        shareButton = (ImageView) findViewById(R.id.ibtnShare);
        noAppText = (TextView) findViewById(R.id.tvNoappAvilable);
        loaderLayout = (RelativeLayout) findViewById(R.id.rlLoader);
        appListView = (RecyclerView) findViewById(R.id.rvAppList);
        appListView.setLayoutManager(new GridLayoutManager(activity, 3));
        appListView.setItemAnimator(new DefaultItemAnimator());
        appListView.setHasFixedSize(true);

        watchVideoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty first-time preference opens HomeActivity without an ad; any other value
                // goes through openHomeAfterAd.
                if (AppPrefs.getFirstTime().equals(""))
                    startActivity(new Intent(activity, HomeActivity.class));
                else
                    openHomeAfterAd();
            }
        });

        moreAppLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The spinner stays up until this screen's ad loads (b()) or fails. Its a()
                // callback opens a market: search for the developer's apps.
                loaderLayout.setVisibility(View.VISIBLE);
                adRequest = new AdRequest.Builder().build();
                // A new InterstitialAd is made on every tap, so each tap loads and waits for a
                // fresh ad.
                interstitialAd = new InterstitialAd(AppListActivity.this);
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_more));
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        super.a();
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=pub:" + getString(R.string.developer_name))));
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        loaderLayout.setVisibility(View.GONE);
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void b() {
                        super.b();
                        loaderLayout.setVisibility(View.GONE);
                        // The ad is shown as soon as it has loaded, after the spinner is hidden.
                        interstitialAd.show();
                    }
                });

            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Follows the same pattern as openHomeAfterAd, but the destination is this
                // package's Play Store details page.
                if (!BhojpuriHotVideoApplication.getInstance().showInterstitialAd()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } else {
                    BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void a() {
                            super.a();
                            BhojpuriHotVideoApplication.getInstance().interstitialAd.setAdListener((AdListener) null);
                            BhojpuriHotVideoApplication.getInstance().interstitialAd = null;
                            BhojpuriHotVideoApplication.getInstance().adRequest = null;
                            BhojpuriHotVideoApplication.getInstance().loadInterstitialAd(getString(R.string.interstitial_ad_aap_list));
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            loaderLayout.setVisibility(View.GONE);
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void b() {
                            super.b();
                        }
                    });
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The text is the show_video string, then a blank line, then a store link built
                // from getPackageName().
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.show_video) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.awesome_app));
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_title)));
            }
        });
        AppRater.showIfNeeded(activity);
        // Only the app-list fetch depends on the network check; the banner and the update check
        // run either way.
        if (AppUtils.isNetworkAvailable(activity, true, true))
            loadMoreApps();
        loadBannerAd();

        // This activity gets the result through showUpdateDialog or onNoUpdate.
        UpdateChecker.with(this).setUpdateListener(this).check();
        // 900000 ms is 15 minutes, ticking each 1000 ms; onTick does nothing. A timer of an
        // earlier instance of this screen stops.
        if (sessionTimer != null)
            sessionTimer.cancel();
        sessionTimer = new SessionTimer(900000, 1000);
        sessionTimer.start();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    // Opens the rating screen once the countdown runs out, unless it is already showing.
    public class SessionTimer extends CountDownTimer {
        public SessionTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Replaces the static reference with a new timer using the same 900000/1000 settings,
            // so the next onCreate cancels this new object.
            sessionTimer = new SessionTimer(900000, 1000);
            // Checks the static RateActivity.resumed flag so a second rating screen is not stacked
            // on one already showing.
            if (!RateActivity.resumed)
                startActivity(new Intent(AppListActivity.this, RateActivity.class));
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
