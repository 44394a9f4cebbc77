/*
 * Sends JSON requests to the video API on a shared background pool and hands each parsed answer to
 * a ResultCallback on the main thread. loadVideos, searchVideos and loadAdApp only choose the
 * path, the body and the answer type. call builds the URL from the string resource, POSTs or GETs,
 * and parses the body with Gson into that type. A non-200 status, an unreadable body or a thrown
 * exception becomes, through errorOf, an instance of the same type whose response_msg is the
 * network_error string, so callers cast the argument of onSuccess and of onError to the type they
 * asked for.
 */
package com.dordelix.hot.video.songs.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dordelix.hot.video.songs.BhojpuriHotVideoApplication;
import com.dordelix.hot.video.songs.R;
import com.dordelix.hot.video.songs.request.SearchRequest;
import com.dordelix.hot.video.songs.request.VideoListRequest;
import com.dordelix.hot.video.songs.response.ApiResponse;
import com.dordelix.hot.video.songs.response.VideoListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the video API (base URL from R.string.api_base_url) on a background thread and answers on
 * the main thread. An API error or a failed connection reaches onError as the same response type
 * as a success, carrying the message to show.
 */
public class VideoClient {

    /**
     * Shared by every client and unbounded: a cached pool reuses an idle thread or starts a new
     * one, so concurrent calls never queue behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Each outcome is posted to the main looper, so callbacks run on the main thread whatever
     * thread did the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final Context context;

    public VideoClient(Context context) {
        // A null context falls back to the application singleton, which is only set once
        // BhojpuriHotVideoApplication.onCreate has run.
        this.context = context != null ? context : BhojpuriHotVideoApplication.getInstance();
    }

    public void loadVideos(VideoListRequest request, ResultCallback callback) {
        // Gson writes the request by its field names and drops null fields by default, so a
        // VideoListRequest with no page set is sent as {} and is still a POST.
        call("videos", gson.toJson(request), VideoListResponse.class, callback);
    }

    public void searchVideos(SearchRequest request, ResultCallback callback) {
        call("search", gson.toJson(request), VideoListResponse.class, callback);
    }

    public void loadAdApp(ResultCallback callback) {
        // A null body makes call use a GET; UpdateChecker reuses this same answer for the version
        // code.
        call("moreapp", null, ApiResponse.class, callback);
    }

    /**
     * POSTs the JSON body, or GETs when there is none.
     */
    private void call(final String path, final String body, final Class<?> type, final ResultCallback callback) {
        // Both strings are read on the calling thread before the work is queued. The path is
        // appended as is, so a base ending in api/ plus videos gives .../api/videos.
        final String url = context.getString(R.string.api_base_url) + path;
        final String failure = context.getString(R.string.network_error);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                boolean success = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each give up after 15 s; a timeout throws and lands
                    // in the catch as the generic network error.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Without a body no method is set, and HttpURLConnection stays on its default
                    // GET.
                    if (body != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // getResponseCode sends the request if it has not gone yet. Only 200 counts: a
                    // 201, for example, reads getErrorStream, which gives null for a non-error
                    // status, so it ends as the generic error through onError.
                    success = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
                    // Gson gives null for an empty body, and that, like a missing stream, falls to
                    // the generic error below. A non-200 body that does parse, such as an API
                    // error JSON, reaches onError as is, with the server's own response_msg.
                    result = in == null ? null : gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
                    connection.disconnect();
                    // With this, neither callback ever receives null.
                    if (result == null) {
                        success = false;
                        result = errorOf(type, failure);
                    }
                } catch (Exception e) {
                    // Bad URLs, I/O failures, timeouts and malformed JSON all end here with one
                    // message; the exception itself is dropped.
                    success = false;
                    result = errorOf(type, failure);
                }
                // Final copies, because the inner Runnable can only capture final locals.
                final boolean ok = success;
                final Object answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok)
                            callback.onSuccess(answer);
                        else
                            callback.onError(answer);
                    }
                });
            }
        });
    }

    /**
     * Parses {"response_msg": message} into the requested type, so one helper serves both
     * VideoListResponse and ApiResponse. Every other field keeps its default: data null, total_row
     * 0.
     */
    private Object errorOf(Class<?> type, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("response_msg", message);
        return gson.fromJson(json, type);
    }
}
