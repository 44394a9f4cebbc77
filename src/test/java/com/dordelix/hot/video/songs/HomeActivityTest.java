/*
 * Runs the home screen against the served data: a first page of 15 rows, paging on scroll to the
 * last row, search that swaps the header and pages on its own, and close restoring home. It also
 * covers lock and unlock through the rewarded ad, favourite toggles that act on their fifth and
 * eighth taps, view counts written to Firebase, and the alerts for no network, API errors and
 * empty searches. Most flows start work on background threads or posted tasks, so the tests poll
 * with waitFor or idle before asserting.
 */
package com.dordelix.hot.video.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.dordelix.hot.video.songs.activity.FavritActivity;
import com.dordelix.hot.video.songs.activity.HomeActivity;
import com.dordelix.hot.video.songs.activity.ProgressDialogActivity;
import com.dordelix.hot.video.songs.activity.VideoDetailsActivity;
import com.dordelix.hot.video.songs.util.AppPrefs;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomeActivityTest extends ScreenTestBase {

    private static final int LIST = R.id.rvVideoList;

    /**
     * Marks the first launch as done so the rate dialog is not shown, then waits until the first
     * page of 15 rows has arrived.
     */
    private HomeActivity home() throws Exception {
        AppPrefs.setFirstTime("yes");
        HomeActivity activity = start(HomeActivity.class);
        waitFor(() -> rows(activity, LIST) == 15);
        return activity;
    }

    /**
     * Submits through the keyboard's search action, as a user would, then lets the looper run
     * until the static progress dialog is hidden.
     */
    private void search(HomeActivity activity, String query) throws Exception {
        AutoCompleteTextView field = activity.findViewById(R.id.atvSearch);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !ProgressDialogActivity.progressDialog.isShowing());
    }

    private static String started(HomeActivity activity) {
        return next(activity).getComponent().getClassName();
    }

    @Test
    public void firstPageShowsVideoRowsAndTheFirstLaunchDialog() throws Exception {
        HomeActivity activity = start(HomeActivity.class);
        // With the first-launch flag unset the rate dialog shows at once, and the flag then reads
        // "yes".
        assertNotNull(shown(app.getString(R.string.rate_title)));
        assertEquals("yes", AppPrefs.getFirstTime());
        waitFor(() -> rows(activity, LIST) == 15);

        View open = row(activity, LIST, 0);
        assertEquals("Morning Sun Song", text(open, R.id.tvName));
        // 1500 views shown in the compact format.
        assertEquals("1.5K", text(open, R.id.tvView));
        assertEquals(View.VISIBLE, open.findViewById(R.id.rlFav).getVisibility());
        // Row 3 is locked in the data file: it shows the lock overlay and label and hides the
        // favourite button.
        View locked = row(activity, LIST, 3);
        assertEquals(app.getString(R.string.visible_video_or_not), text(locked, R.id.tvVisibleVideo));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.rlLockView).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.rlFav).getVisibility());
    }

    @Test
    public void anUnlockedIdOpensItsLockedRow() throws Exception {
        // Unlocked ids are kept as a JSON array of strings; id "4" belongs to the row at position
        // 3.
        AppPrefs.setVideoId("[\"4\"]");
        View row = row(home(), LIST, 3);
        assertEquals(app.getString(R.string.visible_video), text(row, R.id.tvVisibleVideo));
        assertEquals(View.GONE, row.findViewById(R.id.rlLockView).getVisibility());
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPageUntilTheLast() throws Exception {
        HomeActivity activity = home();
        // Bringing row 14, the last of the first page, into view is what makes the list ask for
        // the next page.
        row(activity, LIST, 14);
        waitFor(() -> rows(activity, LIST) == 20);
        assertEquals("Goodbye Autumn", text(row(activity, LIST, 19), R.id.tvName));
        // Extra looper time shows that no further page is asked for once all 20 videos are in, and
        // that no loading row is left behind.
        for (int i = 0; i < 5; i++)
            idleFor(Duration.ofMillis(100));
        assertEquals(20, rows(activity, LIST));
        assertEquals(0, loadingRows(activity, LIST));
    }

    @Test
    public void loadMoreWithoutNetworkKeepsTheRows() throws Exception {
        HomeActivity activity = home();
        goOffline();
        // With no active network the load-more alert is the no-internet string and the 15 rows
        // stay.
        row(activity, LIST, 14);
        assertEquals(app.getString(R.string.no_internet), alertMessage());
        assertEquals(15, rows(activity, LIST));
    }

    @Test
    public void listErrorsReachTheAlert() throws Exception {
        JsonObject data = data();
        // Data without a videos array makes the alert carry the text "Videos unavailable".
        data.remove("videos");
        serve(data);
        start(HomeActivity.class);
        waitFor(() -> "Videos unavailable".equals(alertMessage()));

        // With the server stopped the request cannot connect and the network error string is
        // shown.
        stopApi();
        start(HomeActivity.class);
        waitFor(() -> app.getString(R.string.network_error).equals(alertMessage()));
    }

    @Test
    public void searchSwapsTheHeaderShowsResultsAndCloseRestoresHome() throws Exception {
        HomeActivity activity = home();
        activity.findViewById(R.id.ibtnSearch).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.llHeader).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSearchHeader).getVisibility());
        // The keyboard comes up after a delay, so a second of looper time passes first.
        idleFor(Duration.ofSeconds(1));
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        search(activity, "love");
        assertEquals(4, rows(activity, LIST));
        assertEquals("Love in the Old Town", text(row(activity, LIST, 0), R.id.tvName));

        activity.findViewById(R.id.rlClose).performClick();
        idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llHeader).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llSearchHeader).getVisibility());
        assertEquals(15, rows(activity, LIST));
    }

    @Test
    public void anEmptyQueryOrNoResultAlerts() throws Exception {
        HomeActivity activity = home();
        search(activity, "   ");
        assertEquals(app.getString(R.string.alert_search), alertMessage());
        search(activity, "no such video");
        assertEquals(app.getString(R.string.search_result_not_found), alertMessage());
    }

    @Test
    public void searchPagesOnANewQueryStartsAtItsFirstPageAndClosedHomePagesOn() throws Exception {
        // 40 generated videos give more than two pages of 15, enough to page both home and search.
        serve(videos(40, false));
        HomeActivity activity = home();
        // "video" matches all 40, so search pages like home: after row 14 it holds 30 rows, and
        // the list keeps its scroll position instead of jumping to the top.
        search(activity, "video");
        row(activity, LIST, 14);
        waitFor(() -> rows(activity, LIST) == 30);
        assertTrue(list(activity, LIST).getFirstVisiblePosition() > 0);
        assertEquals("Video 1", text(row(activity, LIST, 0), R.id.tvName));
        assertEquals("Video 16", text(row(activity, LIST, 15), R.id.tvName));

        // "video 1" matches Video 1 and Video 10 to 19, 11 rows, and a new query starts again from
        // its first page.
        search(activity, "video 1");
        assertEquals(11, rows(activity, LIST));
        // Closing search brings back home's 15 rows, and home then pages on to 30 with Video 16 at
        // position 15, so the search pages did not move home's paging.
        activity.findViewById(R.id.rlClose).performClick();
        idleFor(Duration.ofSeconds(1));
        assertEquals(15, rows(activity, LIST));
        row(activity, LIST, 14);
        waitFor(() -> rows(activity, LIST) == 30);
        for (int i = 0; i < 5; i++)
            idleFor(Duration.ofMillis(100));
        assertEquals(30, rows(activity, LIST));
        assertEquals("Video 16", text(row(activity, LIST, 15), R.id.tvName));
    }

    @Test
    public void aFailedPageDropsItsLoadingRowAndIsAskedForAgainLater() throws Exception {
        serve(videos(40, false));
        HomeActivity activity = home();
        stopApi();
        // A failed next page shows the network error, drops its loading row and leaves the 15
        // rows; OK dismisses the alert.
        row(activity, LIST, 14);
        waitFor(() -> app.getString(R.string.network_error).equals(alertMessage()));
        assertEquals(15, rows(activity, LIST));
        press(alert(), DialogInterface.BUTTON_POSITIVE);

        serve(videos(40, false));
        // In search the same failure shows an alert titled with the app name and again leaves no
        // loading row.
        search(activity, "video");
        stopApi();
        row(activity, LIST, 14);
        waitFor(() -> shown(app.getString(R.string.app_name)) != null);
        assertEquals(0, loadingRows(activity, LIST));

        // Once the API is back, home asks for the failed page again rather than skipping it, so
        // position 15 is Video 16.
        serve(videos(40, false));
        activity.findViewById(R.id.rlClose).performClick();
        idleFor(Duration.ofSeconds(1));
        row(activity, LIST, 14);
        waitFor(() -> rows(activity, LIST) == 30);
        assertEquals("Video 16", text(row(activity, LIST, 15), R.id.tvName));
    }

    @Test
    public void favouriteTogglesAreStoredAndEveryFifthAndEighthActs() throws Exception {
        HomeActivity activity = home();
        View row = row(activity, LIST, 0);
        ImageView icon = row.findViewById(R.id.imgFav);
        // Each tap toggles id "1" in the stored JSON and swaps the icon between ic_fav and
        // ic_infav.
        click(row, R.id.rlFav);
        assertTrue(AppPrefs.getFav().contains("\"video_id\":\"1\""));
        assertEquals(R.drawable.ic_fav, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(row, R.id.rlFav);
        assertFalse(AppPrefs.getFav().contains("\"video_id\":\"1\""));
        assertEquals(R.drawable.ic_infav, shadowOf(icon.getDrawable()).getCreatedFromResId());

        InterstitialAd ad = BhojpuriHotVideoApplication.getInstance().interstitialAd;
        // Taps 3 to 5 bring the count to 5, which replaces the interstitial; taps 6 and 7 show
        // nothing and the 8th opens the rate dialog.
        for (int toggle = 3; toggle <= 5; toggle++)
            click(row, R.id.rlFav);
        assertNotSame(ad, BhojpuriHotVideoApplication.getInstance().interstitialAd);
        for (int toggle = 6; toggle <= 7; toggle++)
            click(row, R.id.rlFav);
        assertNull(shown(app.getString(R.string.rate_title)));
        click(row, R.id.rlFav);
        assertNotNull(shown(app.getString(R.string.rate_title)));
    }

    @Test
    public void tappingAnOpenVideoCountsAViewAndOpensDetailsAfterTheAd() throws Exception {
        HomeActivity activity = home();
        // The view for video "2" is counted at once, but details start only once the looper runs;
        // the intent carries the position and the YouTube id.
        row(activity, LIST, 1).findViewById(R.id.rlMail).performClick();
        assertEquals("1", views("2"));
        assertNull(next(activity));
        idle();
        Intent details = next(activity);
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("position", -1));
        assertEquals("bR7yN2qWe5U", details.getStringExtra("VideoPlayID"));
    }

    @Test
    public void aLockedVideoUnlocksThroughTheRewardedAd() throws Exception {
        AppPrefs.setFirstTime("yes");
        // Built through a controller so the test can pause and resume it later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        waitFor(() -> rows(activity, LIST) == 15);
        // A locked row opens a dialog with an image, and its close button dismisses it.
        click(row(activity, LIST, 3), R.id.rlMail);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.civHiroin));
        click(dialog.findViewById(R.id.ibtClose), R.id.ibtClose);
        assertFalse(dialog.isShowing());

        click(row(activity, LIST, 3), R.id.rlMail);
        // Unlock shows the static progress layout; once the rewarded ad's work runs, the layout
        // hides, id "4" is stored, a view is counted and details open at position 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlUnlock).performClick();
        assertEquals(View.VISIBLE, HomeActivity.progressLayout.getVisibility());
        idle();
        assertEquals(View.GONE, HomeActivity.progressLayout.getVisibility());
        assertTrue(AppPrefs.getVideoId().contains("\"4\""));
        assertEquals("1", views("4"));
        assertEquals(3, next(activity).getIntExtra("position", -1));

        // After pause, resume and idle, row 3 shows the open label.
        controller.pause().resume();
        idle();
        assertEquals(app.getString(R.string.visible_video), text(row(activity, LIST, 3), R.id.tvVisibleVideo));
    }

    @Test
    public void favouritesButtonHidesWhileScrollingAndOpensFavourites() throws Exception {
        HomeActivity activity = home();
        View button = activity.findViewById(R.id.btnFaFav);
        AbsListView list = list(activity, LIST);
        // The floating favourites button hides while the list scrolls and comes back once a second
        // of looper time has passed.
        list.smoothScrollBy(200, 100);
        assertEquals(View.GONE, button.getVisibility());
        idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, button.getVisibility());

        // Favourites also start from posted work; the header's back button then finishes the home
        // screen.
        button.performClick();
        assertNull(next(activity));
        idle();
        assertEquals(FavritActivity.class.getName(), started(activity));
        activity.findViewById(R.id.ibtnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
