package com.dordelix.hot.video.songs.network;

/**
 * Answer of a VideoClient call, delivered on the main thread.
 */
public interface ResultCallback {
    /**
     * Both answers carry the response type the call asked for; cast to it.
     */
    void onSuccess(Object result);

    void onError(Object error);
}
