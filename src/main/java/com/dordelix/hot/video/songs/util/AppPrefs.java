package com.dordelix.hot.video.songs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordelix.hot.video.songs.BhojpuriHotVideoApplication;

/**
 * The app's stored settings: the first-launch mark, favourites and unlocked video ids (both JSON)
 * and the two favourite-click counters.
 */
public class AppPrefs {

    private static final String FIRST_TIME = "first_time";
    private static final String FAV = "fav";
    private static final String VIDEO_ID = "video_id";
    private static final String FAV_CLICK_5 = "fav_click_5";
    private static final String FAV_CLICK_8 = "fav_click_8";

    private static SharedPreferences prefs() {
        // Needs the application created; before onCreate getInstance() is null.
        return BhojpuriHotVideoApplication.getInstance().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Empty until the first launch has been marked.
     */
    public static String getFirstTime() {
        return prefs().getString(FIRST_TIME, "");
    }

    public static void setFirstTime(String value) {
        // apply() writes in the background, but a getter right after already sees the new value.
        prefs().edit().putString(FIRST_TIME, value).apply();
    }

    public static String getFav() {
        // JSON text, or an empty string when nothing was saved; check for empty before parsing.
        return prefs().getString(FAV, "");
    }

    public static void setFav(String json) {
        prefs().edit().putString(FAV, json).apply();
    }

    public static String getVideoId() {
        // Same shape as getFav: JSON text, empty when never saved.
        return prefs().getString(VIDEO_ID, "");
    }

    public static void setVideoId(String json) {
        prefs().edit().putString(VIDEO_ID, json).apply();
    }

    /**
     * The counters start at 1, so the adapters report on the 5th and the 8th toggle.
     */
    public static int getFavClick5() {
        // The default of 1 holds until the first set, so a fresh install starts counting from 1.
        return prefs().getInt(FAV_CLICK_5, 1);
    }

    public static void setFavClick5(int count) {
        prefs().edit().putInt(FAV_CLICK_5, count).apply();
    }

    public static int getFavClick8() {
        return prefs().getInt(FAV_CLICK_8, 1);
    }

    public static void setFavClick8(int count) {
        prefs().edit().putInt(FAV_CLICK_8, count).apply();
    }
}
