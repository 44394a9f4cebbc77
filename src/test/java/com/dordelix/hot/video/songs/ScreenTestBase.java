/*
 * Gives each screen test a fresh app: it clears the app's Firebase tree and the rate screen's
 * static resumed flag, then serves the data file, replacing the server whenever a test calls serve
 * again. Helpers advance the paused main looper, poll with real sleeps so network and image
 * threads can finish, reach rows through the list inside each RecyclerView, and read the latest
 * dialogs, started intents and stored view counts. Tests read state only after idling, since
 * clicks and loads finish in posted work.
 */
package com.dordelix.hot.video.songs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dordelix.hot.video.songs.activity.RateActivity;
import com.dordelix.hot.video.songs.response.FireBasedDataModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import videoapi.VideoApiServer;

/**
 * Runs the app's screens on the video API stand-in, started on the port of api_base_url with the
 * data file of stubs/server (or a test's own data).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected Application app;
    /**
     * The running API server, or null once stopped; serve always stops the old one first so the
     * port is free again.
     */
    private VideoApiServer server;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Process-wide state the app keeps outside Android: the database tree and the resumed flag.
        FirebaseDatabase.getInstance().getReference(app.getString(R.string.app_name)).setValue(null);
        RateActivity.resumed = false;
        // Every test starts on the unchanged data file; tests that need other data call serve
        // again.
        serve(data());
    }

    @After
    public void stopServer() {
        stopApi();
    }

    protected static JsonObject data() throws Exception {
        // Parsed afresh on each call, so callers may change the returned object; the path is
        // resolved against the working directory.
        return JsonParser.parseString(Files.readString(Path.of("stubs/server/data.json"))).getAsJsonObject();
    }

    /** Data with videos named "Video 1" .. "Video n", "1" locked when locked is set. */
    protected static JsonObject videos(int n, boolean locked) throws Exception {
        JsonObject data = data();
        JsonArray list = new JsonArray();
        for (int i = 1; i <= n; i++) {
            JsonObject video = new JsonObject();
            video.addProperty("video_id", "v" + i);
            video.addProperty("name", "Video " + i);
            video.addProperty("youtube_video_id", "yt" + i);
            video.addProperty("thumb", "/images/thumb_red.png");
            // Views grow by 1000 per video, e.g. Video 3 has 3000.
            video.addProperty("views", String.valueOf(i * 1000));
            // With locked set, even i get "1" and odd i "0": Video 2 locks, Video 3 stays open.
            video.addProperty("is_lock", locked && i % 2 == 0 ? "1" : "0");
            list.add(video);
        }
        data.add("videos", list);
        return data;
    }

    protected void serve(JsonObject data) throws Exception {
        stopApi();
        // The port comes from the app's own base URL, so the app's requests reach this server.
        int port = Uri.parse(app.getString(R.string.api_base_url)).getPort();
        server = VideoApiServer.start(port, data.toString(), new File("stubs/server/images"));
    }

    protected void stopApi() {
        // Clearing the field makes a second call, such as the @After following a test's own
        // stopApi, do nothing.
        if (server != null)
            server.stop();
        server = null;
    }

    protected void goOffline() {
        // With no active network the app reports no internet, as the load-more test shows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so the screen is resumed on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void idle() {
        // The main looper runs posted work only when idled; idle runs what is due now, idleFor
        // also moves the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lets the API, the image loaders and posted work run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each moving the looper clock 100 ms and sleeping 30 ms of real time
        // for background threads, so about 20 s of looper time and 6 s of real time before the
        // assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The framework list inside a RecyclerView. */
    protected static AbsListView list(Activity activity, int id) {
        // The view with this id must hold the list as its first child, or the cast fails.
        return (AbsListView) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
    }

    protected static int rows(Activity activity, int id) {
        AbsListView list = list(activity, id);
        // Counts adapter entries, loading rows included, and 0 before an adapter is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The shown row at an adapter position, laid out. */
    protected static View row(Activity activity, int id, int position) {
        AbsListView list = list(activity, id);
        // Off-screen positions are scrolled to with setSelection and laid out by idling; scrolling
        // to the last row is also what makes the screens load another page.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle();
        }
        // The child index is the position less the first visible one, e.g. position 14 with 10
        // first visible is child 4.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Rows of the list that show the loading spinner instead of a video. */
    protected static int loadingRows(Activity activity, int id) {
        AbsListView list = list(activity, id);
        int loading = 0;
        // Builds a fresh view for each adapter position instead of reading the shown children, so
        // rows off screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getView(i, null, list).findViewById(R.id.progressBar1) != null)
                loading++;
        return loading;
    }

    /** The view count stored for a video id, or null. */
    protected String views(String videoId) {
        // The result is read as soon as the listener is added, so only a value delivered during
        // that call is returned.
        String[] count = {null};
        FirebaseDatabase.getInstance().getReference(app.getString(R.string.app_name)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                int records = 0;
                for (DataSnapshot child : snapshot.getChildren()) {
                    FireBasedDataModel record = child.getValue(FireBasedDataModel.class);
                    if (videoId.equals(record.getFvideoid())) {
                        records++;
                        count[0] = record.getTotalview();
                    }
                }
                // Records are matched by their video id field, not their key; two records for one
                // id fail the test.
                assertTrue("one record per video", records <= 1);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return count[0];
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void click(View view, int id) {
        view.findViewById(id).performClick();
        // Idles after the click so the work it posts has run before the caller checks.
        idle();
    }

    protected static AlertDialog alert() {
        // The most recent alert, shown or not; alertMessage reads it and fails if none was ever
        // created.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The shown alert with this title, or null. */
    protected static AlertDialog shown(String title) {
        // Looks through every dialog shown so far but keeps only those still showing, so a
        // dismissed alert with the same title is skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
                return (AlertDialog) dialog;
        return null;
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    protected static String alertMessage() {
        return shadowOf(alert()).getMessage().toString();
    }

    protected static Intent next(Activity activity) {
        // Pops the next started intent, so each call consumes one and returns null when none is
        // left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
