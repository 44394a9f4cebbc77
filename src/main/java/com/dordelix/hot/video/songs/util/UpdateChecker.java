/*
 * Fetches the moreapp answer through VideoClient and compares its version_code with the installed
 * versionCode, then reports to the listener on the main thread. It is built with with(activity),
 * given a listener by setUpdateListener, and then check() runs. The listener must be set before
 * the answer arrives.
 */
package com.dordelix.hot.video.songs.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.dordelix.hot.video.songs.network.ResultCallback;
import com.dordelix.hot.video.songs.network.VideoClient;
import com.dordelix.hot.video.songs.response.ApiResponse;

/**
 * Compares the latest version code the API reports with the installed one.
 */
public class UpdateChecker {

    private final Activity activity;
    private UpdateListener listener;

    private UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public static UpdateChecker with(Activity activity) {
        return new UpdateChecker(activity);
    }

    public UpdateChecker setUpdateListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A newer version gives showUpdateDialog with this app's store page; anything else, a failed
     * call included, gives onNoUpdate.
     */
    public void check() {
        new VideoClient(activity).loadAdApp(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ApiResponse response = (ApiResponse) result;
                // The comparison is strict. An equal code, or missing data as in the error answer
                // errorOf builds, means no update; an API code of 2 against an installed 1 offers
                // the update.
                if (response.getData() != null && response.getData().getVersionCode() > installedVersionCode())
                    listener.showUpdateDialog("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                else
                    listener.onNoUpdate();
            }

            @Override
            public void onError(Object error) {
                listener.onNoUpdate();
            }
        });
    }

    /**
     * Asked of the package manager on each successful answer; nothing is cached.
     */
    private int installedVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public interface UpdateListener {
        void showUpdateDialog(String url);

        void onNoUpdate();
    }
}
