/*
 * Runs the video details screen on intents built from data-file videos: a VideoItem list, a
 * position and the YouTube id to play. The player is read as a TextView whose text is "Playing" or
 * "Ended" followed by the id, and a video ends after VIDEO of looper time, so moving the clock by
 * that much drives auto-play. Tests cover locks and rewarded unlocks, favourite and view labels,
 * view counting shared with the home screen, fullscreen and back, and the alert when no videos
 * arrive.
 */
package com.dordelix.hot.video.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dordelix.hot.video.songs.activity.HomeActivity;
import com.dordelix.hot.video.songs.activity.VideoDetailsActivity;
import com.dordelix.hot.video.songs.response.VideoItem;
import com.dordelix.hot.video.songs.util.AppPrefs;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

public class VideoDetailsActivityTest extends ScreenTestBase {

    private static final int LIST = R.id.rvVideoListPlayer;
    /**
     * One video's length; idling for it lets the playing video end.
     */
    private static final Duration VIDEO = Duration.ofMillis(YouTubePlayerView.VIDEO_LENGTH_MS);

    /** The data file's videos from..to-1. */
    private static ArrayList<VideoItem> videos(int from, int to) throws Exception {
        JsonArray all = data().getAsJsonArray("videos");
        JsonArray some = new JsonArray();
        // from is inclusive and to exclusive, e.g. videos(2, 6) gives the entries at indices 2 to
        // 5.
        for (int i = from; i < to; i++)
            some.add(all.get(i));
        return new Gson().fromJson(some, new TypeToken<ArrayList<VideoItem>>() {
        }.getType());
    }

    private ActivityController<VideoDetailsActivity> details(ArrayList<VideoItem> videos, int position) {
        // The list goes in as an extra with the position and the id to play; idle lets the work
        // posted during start-up run.
        Intent intent = new Intent(app, VideoDetailsActivity.class)
                .putExtra("VideoList", videos)
                .putExtra("position", position)
                .putExtra("VideoPlayID", videos.get(position).getYoutubeVideoId());
        ActivityController<VideoDetailsActivity> controller = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static String player(VideoDetailsActivity activity) {
        return ((TextView) activity.findViewById(R.id.YoutubePlayer)).getText().toString();
    }

    @Test
    public void playsTheChosenVideoAndListsLockFavouriteAndViews() throws Exception {
        VideoDetailsActivity activity = details(videos(0, 6), 2).get();
        // The video at position 2 is played by its YouTube id.
        assertEquals("Playing cS1zP4rTy8V", player(activity));
        assertEquals(6, rows(activity, LIST));
        assertEquals("1.5K", text(row(activity, LIST, 0), R.id.tvView));
        assertEquals(View.VISIBLE, row(activity, LIST, 0).findViewById(R.id.rlFav).getVisibility());
        assertEquals(View.VISIBLE, row(activity, LIST, 3).findViewById(R.id.rlLockView).getVisibility());
    }

    @Test
    public void noVideosAlertsThenFinishes() {
        // With no extras at all the screen alerts, and OK finishes it.
        VideoDetailsActivity activity = start(VideoDetailsActivity.class);
        assertEquals(app.getString(R.string.no_video_found), alertMessage());
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAnOpenVideoCountsAViewAndPlaysIt() throws Exception {
        VideoDetailsActivity activity = details(videos(0, 6), 0).get();
        InterstitialAd ad = BhojpuriHotVideoApplication.getInstance().interstitialAd;
        // An open row plays in place, counts a view for id "2" and replaces the interstitial.
        click(row(activity, LIST, 1), R.id.rlMail);
        assertEquals("Playing bR7yN2qWe5U", player(activity));
        assertEquals("1", views("2"));
        assertNotSame(ad, BhojpuriHotVideoApplication.getInstance().interstitialAd);
    }

    @Test
    public void lockedVideosUnlockThroughTheRewardedAdAndPlay() throws Exception {
        VideoDetailsActivity activity = details(videos(0, 6), 0).get();
        // Taken before the unlock so the posted task below can click it directly.
        View fifth = row(activity, LIST, 4);
        click(row(activity, LIST, 3), R.id.rlMail);
        ShadowDialog.getLatestDialog().findViewById(R.id.rlUnlock).performClick();
        assertEquals(View.VISIBLE, VideoDetailsActivity.progressLayout.getVisibility());
        // Runs one looper task at a time, up to 100, stopping as soon as id "4" is stored, so work
        // queued after the unlock is still pending.
        for (int task = 0; task < 100 && !AppPrefs.getVideoId().contains("\"4\""); task++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.GONE, VideoDetailsActivity.progressLayout.getVisibility());
        assertEquals("Playing dT5aQ6sUi1W", player(activity));

        // Asked for as the ad closes, while the next ad still loads.
        new Handler(Looper.getMainLooper()).post(() -> {
            fifth.findViewById(R.id.rlMail).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.rlUnlock).performClick();
        });
        idle();
        // Unlocking in that window still stores id "5" and plays it, and row 3 now shows as open.
        assertTrue(AppPrefs.getVideoId().contains("\"5\""));
        assertEquals("Playing eU9bR8tVo4X", player(activity));
        assertEquals(app.getString(R.string.visible_video), text(row(activity, LIST, 3), R.id.tvVisibleVideo));
    }

    @Test
    public void anEndedVideoPlaysTheNextOpenOrUnlockedOne() throws Exception {
        AppPrefs.setVideoId("[\"5\"]");
        // The list is data indices 2 to 5; after the first ends, index 3, locked as row 3 above,
        // is passed over for index 4 whose id "5" is unlocked, then index 5 follows.
        VideoDetailsActivity activity = details(videos(2, 6), 0).get();
        assertEquals("Playing cS1zP4rTy8V", player(activity));
        idleFor(VIDEO);
        assertEquals("Playing eU9bR8tVo4X", player(activity));
        idleFor(VIDEO);
        assertEquals("Playing fV2cS0uWp7Y", player(activity));
    }

    @Test
    public void fullscreenBackMoreAppsAndResume() throws Exception {
        ActivityController<VideoDetailsActivity> controller = details(videos(0, 1), 0);
        VideoDetailsActivity activity = controller.get();
        InterstitialAd ad = BhojpuriHotVideoApplication.getInstance().interstitialAd;
        // Tapping the player goes fullscreen; back then leaves fullscreen instead of finishing,
        // keeps playing and replaces the interstitial.
        activity.findViewById(R.id.YoutubePlayer).performClick();
        idle();
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals("Playing aQ3xK9pLm2T", player(activity));
        assertNotSame(ad, BhojpuriHotVideoApplication.getInstance().interstitialAd);

        activity.findViewById(R.id.ibtMoreApps).performClick();
        // More apps starts a store search for the developer name string.
        assertEquals("market://search?q=pub:" + app.getString(R.string.developer_name), next(activity).getDataString());

        // With one video nothing follows its end; resuming plays it again, and a second back
        // finishes the screen.
        idleFor(VIDEO);
        assertEquals("Ended aQ3xK9pLm2T", player(activity));
        controller.pause().resume();
        assertEquals("Playing aQ3xK9pLm2T", player(activity));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The view-count caches that refresh while the tap runs: each logs its size under this tag. */
    private static int refreshes(Runnable tap) {
        // The rise in log lines under this tag across the tap is the number of refreshes.
        int before = ShadowLog.getLogsForTag("aaaaaaaaaaa").size();
        tap.run();
        return ShadowLog.getLogsForTag("aaaaaaaaaaa").size() - before;
    }

    @Test
    public void viewCountsAreOneSharedRecordPerVideo() throws Exception {
        VideoDetailsActivity activity = details(videos(0, 6), 0).get();
        int once = refreshes(() -> click(row(activity, LIST, 0), R.id.rlMail));
        assertEquals("1", views("1"));
        // A second tap on the same video must refresh no more caches than the first, while its one
        // record rises to 2.
        assertEquals(once, refreshes(() -> click(row(activity, LIST, 0), R.id.rlMail)));
        assertEquals("2", views("1"));

        AppPrefs.setFirstTime("yes");
        // The home screen writes to the same records: its taps take video "1" to 3 and 4, and a
        // tap on video "2" gives it its own record without changing the refresh count.
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> rows(home, R.id.rvVideoList) == 15);
        View first = row(home, R.id.rvVideoList, 0);
        once = refreshes(() -> first.findViewById(R.id.rlMail).performClick());
        assertEquals("3", views("1"));
        row(home, R.id.rvVideoList, 1).findViewById(R.id.rlMail).performClick();
        assertEquals("1", views("2"));
        assertEquals(once, refreshes(() -> first.findViewById(R.id.rlMail).performClick()));
        assertEquals("4", views("1"));
    }
}
