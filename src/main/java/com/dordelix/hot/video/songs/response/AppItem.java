package com.dordelix.hot.video.songs.response;

/**
 * A promoted app: icon URL, name and store URL.
 */
public class AppItem {
    /**
     * Field names are the JSON keys; a missing key leaves null.
     */
    private String app_img;
    private String app_name;
    private String app_url;

    public String getAppImg() {
        return app_img;
    }

    public String getAppName() {
        return app_name;
    }

    public String getAppUrl() {
        return app_url;
    }
}
