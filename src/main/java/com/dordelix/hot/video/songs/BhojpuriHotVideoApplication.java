package com.dordelix.hot.video.songs;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Keeps the one interstitial ad the screens share. Callers set their listener after a successful
 * showInterstitialAd() and move on from its close callback, then drop the ad and load the next.
 */
public class BhojpuriHotVideoApplication extends Application {

    /**
     * Set in onCreate, so getInstance() returns null until the application has been created;
     * AppPrefs and VideoClient's fallback depend on that having run.
     */
    private static BhojpuriHotVideoApplication instance;
    public static FirebaseAnalytics firebaseAnalytics;

    public InterstitialAd interstitialAd;
    public AdRequest adRequest;

    public static BhojpuriHotVideoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Loads an ad for the given unit unless one is already kept.
     */
    public void loadInterstitialAd(String unitId) {
        // A kept ad blocks any new load, even one still loading or already shown, and a different
        // unitId is then ignored; callers must null interstitialAd first.
        if (interstitialAd != null)
            return;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(unitId);
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public boolean isInterstitialLoaded() {
        // Also false before any load and after a caller has dropped the ad.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Shows the kept ad when it is loaded and returns true; the caller then waits for its close.
     */
    public boolean showInterstitialAd() {
        if (!isInterstitialLoaded())
            return false;
        interstitialAd.show();
        return true;
    }
}
