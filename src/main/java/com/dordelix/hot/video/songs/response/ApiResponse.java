/*
 * Gson target of the moreapp call. response_msg carries the API's or the network error text, and
 * data holds the promoted apps and the newest version code; data is null in an error answer.
 */
package com.dordelix.hot.video.songs.response;

import java.util.ArrayList;

/**
 * The promoted apps and the latest version code of this app.
 */
public class ApiResponse {
    private String response_msg;
    private Data data;

    public String getResponseMsg() {
        return response_msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<AppItem> moreapp;
        private int version_code;

        public ArrayList<AppItem> getMoreapp() {
            return moreapp;
        }

        public int getVersionCode() {
            return version_code;
        }
    }
}
