package com.dordelix.hot.video.songs.request;

/**
 * Body of the video list call; pages start at 1.
 */
public class VideoListRequest {
    /**
     * Sent as a JSON string, e.g. "1"; left unset, Gson omits it.
     */
    private String page;

    public void setPage(String page) {
        this.page = page;
    }
}
