// Small stand-in for the Google Mobile Ads reward item (not the real library), written for this app.
package com.google.android.gms.ads.reward;

/**
 * No type or amount here, unlike the library's reward item.
 */
public interface RewardItem {
}
