package com.dordelix.hot.video.songs.response;

import java.util.List;

/**
 * One page of videos, with the number of videos on all pages.
 */
public class VideoListResponse {
    private String response_msg;
    /**
     * Counts all pages, not the size of data; 0 when missing.
     */
    private int total_row;
    /**
     * Null in an error answer.
     */
    private List<VideoItem> data;

    public String getResponseMsg() {
        return response_msg;
    }

    public int getTotalRow() {
        return total_row;
    }

    public List<VideoItem> getData() {
        return data;
    }
}
