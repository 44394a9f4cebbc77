/*
 * Robolectric tests of the promoted-apps screen. A test that needs a different API answer edits
 * the JSON from data() and hands it to serve(). Each test then starts AppListActivity and checks
 * its grid, dialogs, toasts and the intents it fires.
 */
package com.dordelix.hot.video.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.dordelix.hot.video.songs.activity.AppListActivity;
import com.dordelix.hot.video.songs.activity.FavritActivity;
import com.dordelix.hot.video.songs.activity.HomeActivity;
import com.dordelix.hot.video.songs.activity.ProgressDialogActivity;
import com.dordelix.hot.video.songs.activity.RateActivity;
import com.dordelix.hot.video.songs.adapter.MoreAppAdapter;
import com.dordelix.hot.video.songs.response.AppItem;
import com.dordelix.hot.video.songs.util.AppPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AppListActivityTest extends ScreenTestBase {

    /**
     * This app's own store page, which rate, share and update all lead to.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.dordelix.hot.video.songs";

    /**
     * Starts the screen and returns once rows reports 4 for the grid, so tests that act on rows or
     * buttons begin after the first API answer has arrived.
     */
    private AppListActivity started() throws Exception {
        AppListActivity activity = start(AppListActivity.class);
        waitFor(() -> rows(activity, R.id.rvAppList) == 4);
        return activity;
    }

    @Test
    public void startShowsThePromotedAppsInAGridOfThree() throws Exception {
        // Fresh icon URLs: the image loader may still wait for an earlier test's answers.
        JsonObject data = data();
        for (JsonElement item : data.getAsJsonArray("moreapp"))
            item.getAsJsonObject().addProperty("app_img", "/images/app_orange.png?" + System.nanoTime());
        serve(data);
        AppListActivity activity = start(AppListActivity.class);
        // The progress dialog is already up when start returns, before any answer.
        assertTrue(ShadowDialog.getShownDialogs().contains(ProgressDialogActivity.progressDialog));
        waitFor(() -> rows(activity, R.id.rvAppList) == 4);

        // Once the rows appear, the progress is hidden and the no-app text is gone.
        assertFalse(ProgressDialogActivity.progressDialog.isShowing());
        assertEquals(3, ((GridView) list(activity, R.id.rvAppList)).getNumColumns());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoappAvilable).getVisibility());
        View first = row(activity, R.id.rvAppList, 0);
        assertEquals("Puzzle Garden Demo", text(first, R.id.tvAppName));
        // A row's spinner hides once its icon has loaded.
        waitFor(() -> row(activity, R.id.rvAppList, 0).findViewById(R.id.progress).getVisibility() == View.GONE);
        // Starting the screen also sets the session timer and counts one AppRater launch.
        assertNotNull(AppListActivity.sessionTimer);
        assertEquals(1, app.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }

    @Test
    public void anEmptyAppListShowsTheNoAppText() throws Exception {
        JsonObject data = data();
        // An empty moreapp array, unlike a missing one, is a successful answer with nothing to
        // show.
        data.add("moreapp", new JsonArray());
        serve(data);
        AppListActivity activity = start(AppListActivity.class);
        waitFor(() -> activity.findViewById(R.id.tvNoappAvilable).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rvAppList).getVisibility());
    }

    @Test
    public void anApiErrorHidesTheProgressAndShowsItsMessage() throws Exception {
        JsonObject data = data();
        // Without moreapp the answer is taken as an error, and its message is shown. The test
        // waits for an alert that is not the progress dialog.
        data.remove("moreapp");
        serve(data);
        AppListActivity activity = start(AppListActivity.class);
        waitFor(() -> alert() != null && !(alert() instanceof ProgressDialog));
        assertEquals("Apps unavailable", alertMessage());
        assertFalse(ProgressDialogActivity.progressDialog.isShowing());
    }

    @Test
    public void tappingAnAppOpensItsUrl() throws Exception {
        AppListActivity activity = started();
        row(activity, R.id.rvAppList, 1).performClick();
        Intent intent = next(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.tinypiano", intent.getDataString());

        // With checkActivities on, a VIEW intent that no activity resolves fails. The screen must
        // absorb that failure, record no intent and stay open.
        shadowOf(app).checkActivities(true);
        row(activity, R.id.rvAppList, 1).performClick();
        assertNull(next(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRowBoundAgainKeepsItsNewIcon() throws Exception {
        AppListActivity activity = started();
        // The first icon is answered only when the test says so, after the second one shows.
        CountDownLatch answer = new CountDownLatch(1), answered = new CountDownLatch(1);
        // The slow server answers every path with this PNG, but only after answer is counted down,
        // or after 5 s.
        byte[] png = Files.readAllBytes(Path.of("stubs/server/images/app_orange.png"));
        HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                answer.await(5, TimeUnit.SECONDS);
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
            } catch (InterruptedException e) {
                throw new IOException(e);
            } finally {
                exchange.close();
                answered.countDown();
            }
        });
        slow.start();
        // The second icon lies on the images path beside the API base, with a unique query so no
        // earlier cache answers it: .../api/ becomes .../images/thumb_green.png?<nanos>.
        String fast = app.getString(R.string.api_base_url).replace("api/", "images/thumb_green.png?" + System.nanoTime());
        ArrayList<AppItem> apps = new Gson().fromJson("[{\"app_img\": \"http://localhost:" + slow.getAddress().getPort()
                + "/slow.png\"}, {\"app_img\": \"" + fast + "\"}]", new TypeToken<ArrayList<AppItem>>() {
        }.getType());
        // A separate adapter binds one holder twice, position 0 (slow) and then position 1 (fast),
        // as happens to a recycled row.
        MoreAppAdapter adapter = new MoreAppAdapter(activity, apps);
        MoreAppAdapter.AppViewHolder holder = adapter.createViewHolder((ViewGroup) list(activity, R.id.rvAppList), 0);
        // Gives the row a real 300×300 size before anything is bound.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        holder.itemView.layout(0, 0, 300, 300);
        ImageView icon = holder.itemView.findViewById(R.id.ivAppIcon);

        adapter.bindItem(holder, 0);
        adapter.bindItem(holder, 1);
        waitFor(() -> holder.itemView.findViewById(R.id.progress).getVisibility() == View.GONE);
        Drawable second = icon.getDrawable();
        // The slow answer is released only after the second icon is in place, so a first icon that
        // still arrived would overwrite it.
        answer.countDown();
        // Cancelled in time, the first icon is not even asked for.
        answered.await(2, TimeUnit.SECONDS);
        // Ten rounds of 100 ms looper time give any late delivery its chance before the check.
        for (int i = 0; i < 10; i++) {
            idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        slow.stop(0);
        // The same drawable object shows that the first request never replaced the second.
        assertSame(second, icon.getDrawable());
    }

    @Test
    public void progressShowsAfterTheScreenOfAnEarlierOneClosed() throws Exception {
        // An earlier screen shows the shared static progress dialog and is then destroyed, leaving
        // a dialog whose window is gone.
        ActivityController<FavritActivity> closed = Robolectric.buildActivity(FavritActivity.class).setup();
        ProgressDialogActivity.showProgress(closed.get(), "earlier");
        ProgressDialog earlier = ProgressDialogActivity.progressDialog;
        closed.pause().stop().destroy();
        // As the system does with the windows a closed screen leaves.
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(earlier.getWindow().getDecorView());

        AppListActivity activity = start(AppListActivity.class);
        // The new screen must create its own dialog rather than reuse the stale one.
        assertNotSame(earlier, ProgressDialogActivity.progressDialog);
        waitFor(() -> rows(activity, R.id.rvAppList) == 4);
    }

    @Test
    public void watchVideosOpensHomeAtOnceOnFirstLaunchElseAfterTheAd() throws Exception {
        AppListActivity activity = started();
        // With first_time unset, the first tap opens Home at once.
        activity.findViewById(R.id.ibtnWatchVideo).performClick();
        assertEquals(HomeActivity.class.getName(), next(activity).getComponent().getClassName());

        AppPrefs.setFirstTime("yes");
        // With first_time set, the tap launches nothing until the looper runs, then opens Home.
        activity.findViewById(R.id.ibtnWatchVideo).performClick();
        assertNull(next(activity));
        idle();
        assertEquals(HomeActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void moreAppsShowsAnAdThenTheDevelopersStoreSearch() throws Exception {
        AppListActivity activity = started();
        activity.findViewById(R.id.rlMoreApp).performClick();
        // The loader covers the screen while the tap's delayed work is pending, and it hides
        // before the developer's store search opens.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlLoader).getVisibility());
        assertNull(next(activity));
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.rlLoader).getVisibility());
        assertEquals("market://search?q=pub:" + app.getString(R.string.developer_name), next(activity).getDataString());
    }

    @Test
    public void rateOpensTheStorePageAfterTheAd() throws Exception {
        AppListActivity activity = started();
        activity.findViewById(R.id.ibtnRate).performClick();
        // Nothing starts until the looper runs; then the store page of this package opens.
        assertNull(next(activity));
        idle();
        assertEquals(STORE, next(activity).getDataString());
    }

    @Test
    public void shareOffersTextWithTheStoreLink() throws Exception {
        AppListActivity activity = started();
        activity.findViewById(R.id.ibtnShare).performClick();
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent, whose text ends with the store link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
    }

    @Test
    public void backWarnsAndAsksForARatingThenLeaves() throws Exception {
        AppListActivity activity = started();
        // The first back only shows a toast and the rating dialog; the second back finishes the
        // screen.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.press_back), ShadowToast.getTextOfLatestToast());
        assertNotNull(shown(app.getString(R.string.rate_title)));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndNoCloses() throws Exception {
        JsonObject data = data();
        // A version_code of 2 has to exceed the installed code for the update dialog to appear.
        data.addProperty("version_code", 2);
        serve(data);
        AppListActivity activity = started();
        String title = app.getString(R.string.new_version_available);
        waitFor(() -> shown(title) != null);
        AlertDialog dialog = shown(title);
        // Negative closes only the dialog. Positive, on a second screen, opens the store page and
        // finishes that screen.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        AppListActivity again = started();
        waitFor(() -> shown(title) != null);
        press(shown(title), DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE, next(again).getDataString());
        assertTrue(again.isFinishing());
    }

    @Test
    public void noUpdateDialogWhenTheVersionIsNotNewer() throws Exception {
        started();
        // About 1 s of looper time gives the update check its chance to answer before the dialog
        // is looked for.
        for (int i = 0; i < 10; i++)
            idleFor(Duration.ofMillis(100));
        assertNull(shown(app.getString(R.string.new_version_available)));
    }

    @Test
    public void sessionTimerOpensTheRateScreenUnlessItIsResumed() throws Exception {
        AppListActivity activity = started();
        // Fifteen minutes of looper time fire the session timer, and it opens RateActivity.
        idleFor(Duration.ofMinutes(15));
        assertEquals(RateActivity.class.getName(), next(activity).getComponent().getClassName());

        ActivityController<RateActivity> rate = Robolectric.buildActivity(RateActivity.class).setup();
        // Share on the rate screen opens a chooser. While RateActivity stays resumed, the next 15
        // minutes open nothing from the list screen.
        rate.get().findViewById(R.id.tvShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(rate.get()).getAction());
        idleFor(Duration.ofMinutes(15));
        assertNull(next(activity));

        rate.get().findViewById(R.id.tvRate).performClick();
        assertEquals(STORE, next(rate.get()).getDataString());
        // Once the rate screen is paused after rate, the timer fires again and opens it a second
        // time.
        rate.pause();
        idleFor(Duration.ofMinutes(15));
        assertEquals(RateActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void offlineStartAlertsAndFinishesOnOk() throws Exception {
        // Offline, start shows the no-internet alert instead of loading, and OK finishes the
        // screen.
        goOffline();
        AppListActivity activity = start(AppListActivity.class);
        assertEquals(app.getString(R.string.no_internet), alertMessage());
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogAfterEnoughLaunchesOverDaysUntilDeclined() throws Exception {
        String title = app.getString(R.string.rate_title);
        // Five stored launches and a first launch four days back. The next start is launch 6, one
        // short of 7, so no dialog. The one after is launch 7, past the three days, so it shows.
        // Declining sets the flag, and the third start shows nothing.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 5)
                .putLong("date_firstlaunch", System.currentTimeMillis() - Duration.ofDays(4).toMillis()).commit();
        start(AppListActivity.class).finish();
        assertNull(shown(title));

        start(AppListActivity.class);
        press(shown(title), DialogInterface.BUTTON_NEGATIVE);
        start(AppListActivity.class);
        assertNull(shown(title));
    }
}
