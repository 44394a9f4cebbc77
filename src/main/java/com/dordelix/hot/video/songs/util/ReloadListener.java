package com.dordelix.hot.video.songs.util;

/**
 * Load-more hooks of a video list: onReset when its last row shows, setLoading with the scroll
 * state (true when the list is idle).
 */
public interface ReloadListener {
    void onReset();

    /**
     * isLoading carries the scroll idle state, not whether a request runs.
     */
    void setLoading(boolean isLoading);
}
