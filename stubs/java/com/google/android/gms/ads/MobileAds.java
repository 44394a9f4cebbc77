// Small stand-in for the Google Mobile Ads entry point (not the real library), written for this
// app; it only hands out rewarded video ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad on every call, unlike the library's single shared instance.
        return new RewardedVideoAd();
    }
}
