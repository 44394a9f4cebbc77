// Small stand-in for the Google Mobile Ads entry point (not the real library), written for this
// app; it only hands out rewarded video ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b_2;

public class h {

    /** Returns a rewarded video ad instance. */
    public static b_2 a(Context context) {
        return new b_2();
    }
}
