// Small stand-in for the Google Mobile Ads InterstitialAd (not the real library), written for this
// app. Every load succeeds; showing opens and closes the ad at once without any UI.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private static final int OPENED = 0, CLOSED = 1, LOADED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored here; the library needs it set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        post(LOADED);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the ad, only when one is loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(OPENED);
        post(CLOSED);
    }

    // The listener is read when the callback runs, since callers set it after load or show.
    private void post(final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (event == LOADED) {
                    loaded = true;
                }
                AdListener l = listener;
                if (l == null) {
                    return;
                }
                if (event == LOADED) {
                    l.b();
                } else if (event == OPENED) {
                    l.c();
                } else {
                    l.a();
                }
            }
        });
    }
}
