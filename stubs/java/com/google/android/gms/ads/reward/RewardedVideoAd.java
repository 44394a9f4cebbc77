// Small stand-in for the Google Mobile Ads rewarded video ad (not the real library), written for
// this app. Every load succeeds; showing plays through to the reward and closes without any UI.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private static final int LOADED = 0, OPENED = 1, STARTED = 2, REWARDED = 3, CLOSED = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    /**
     * The unit id is ignored here; the library loads the ad for that id.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        post(LOADED);
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener rewardListener) {
        listener = rewardListener;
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
                RewardedVideoAdListener l = listener;
                if (l == null) {
                    return;
                }
                switch (event) {
                    case LOADED:
                        l.onRewardedVideoAdLoaded();
                        break;
                    case OPENED:
                        l.onRewardedVideoAdOpened();
                        break;
                    case STARTED:
                        l.onRewardedVideoStarted();
                        break;
                    case REWARDED:
                        l.onRewarded(new RewardItem() {
                        });
                        break;
                    default:
                        l.onRewardedVideoAdClosed();
                        break;
                }
            }
        });
    }
}
