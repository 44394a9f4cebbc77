// Small stand-in for the Google Mobile Ads AdListener (not the real library), written for this app.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad was closed. */
    public void a() {
    }

    /** The ad finished loading. */
    public void b() {
    }

    /** The ad was opened. */
    public void c() {
    }

    /** The user left the application from the ad. */
    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
