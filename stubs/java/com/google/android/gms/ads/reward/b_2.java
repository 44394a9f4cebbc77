// Small stand-in for the Google Mobile Ads rewarded video ad (not the real library), written for
// this app. Every load succeeds; showing plays through to the reward and closes without any UI.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class b_2 {

    private static final int LOADED = 0, OPENED = 1, STARTED = 2, REWARDED = 3, CLOSED = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private c listener;
    private boolean loaded;

    /** Loads an ad. */
    public void a(String adUnitId, AdRequest request) {
        post(LOADED);
    }

    /** Sets the listener. */
    public void a(c rewardListener) {
        listener = rewardListener;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the ad, only when one is loaded. */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(OPENED);
        post(STARTED);
        post(REWARDED);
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
                c l = listener;
                if (l == null) {
                    return;
                }
                switch (event) {
                    case LOADED:
                        l.a();
                        break;
                    case OPENED:
                        l.b();
                        break;
                    case STARTED:
                        l.c();
                        break;
                    case REWARDED:
                        l.a(new a_2());
                        break;
                    default:
                        l.d();
                        break;
                }
            }
        });
    }
}
