// Small stand-in for the YouTube Android Player API initialization result (not the real library),
// written for this app.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR
}
