// Small stand-in for the Google Mobile Ads rewarded video listener (not the real library), written
// for this app.
package com.google.android.gms.ads.reward;

public interface c {

    /** The ad finished loading. */
    void a();

    /** The user earned the reward. */
    void a(a_2 reward);

    /** The ad was opened. */
    void b();

    /** The video started. */
    void c();

    /** The ad was closed. */
    void d();

    /** The user left the application from the ad. */
    void e();

    /** The ad failed to load. */
    void a(int errorCode);
}
