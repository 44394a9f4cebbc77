package com.dordelix.hot.video.songs.response;

import java.io.Serializable;

/**
 * A video of the API. is_lock "0" means open; views is a count in digits.
 */
public class VideoItem implements Serializable {
    private String video_id;
    private String name;
    private String youtube_video_id;
    private String thumb;
    /**
     * Digits as text; parse to long before CompactNumberFormatter.
     */
    private String views;
    /**
     * Compare with equals; "0" is the open value.
     */
    private String is_lock;

    public String getVideoId() {
        return video_id;
    }

    public String getName() {
        return name;
    }

    public String getYoutubeVideoId() {
        return youtube_video_id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getViews() {
        return views;
    }

    public String getIs_lock() {
        return is_lock;
    }
}
