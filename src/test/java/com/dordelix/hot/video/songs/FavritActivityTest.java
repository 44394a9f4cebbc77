/*
 * Drives the favourites screen through one lifecycle. It starts with its empty label shown and
 * picks up favourites written to the preferences once paused and resumed. A tapped row opens
 * details only after the looper runs, and tapping a row's heart removes it until the label
 * returns.
 */
package com.dordelix.hot.video.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.dordelix.hot.video.songs.activity.FavritActivity;
import com.dordelix.hot.video.songs.activity.VideoDetailsActivity;
import com.dordelix.hot.video.songs.util.AppPrefs;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FavritActivityTest extends ScreenTestBase {

    private static final int LIST = R.id.rvVideoListPlayer;

    @Test
    public void listsStoredFavouritesRemovesThemAndOpensDetails() throws Exception {
        ActivityController<FavritActivity> controller = Robolectric.buildActivity(FavritActivity.class).setup();
        FavritActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvFavLab).getVisibility());

        JsonArray videos = data().getAsJsonArray("videos");
        // Stores the data file's second and seventh videos as a JSON array; the screen reads it
        // again only on resume, hence the pause and resume.
        AppPrefs.setFav("[" + videos.get(1) + "," + videos.get(6) + "]");
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.tvFavLab).getVisibility());
        assertEquals(2, rows(activity, LIST));
        assertEquals("First Love Letter", text(row(activity, LIST, 1), R.id.tvName));

        row(activity, LIST, 1).findViewById(R.id.rlMail).performClick();
        // Details are started from posted work, so nothing has started until idle runs the looper.
        assertNull(next(activity));
        idle();
        assertEquals(VideoDetailsActivity.class.getName(), next(activity).getComponent().getClassName());

        // Presets the favourite counter to 5 so this removal is expected to replace the
        // application's interstitial, checked by identity.
        AppPrefs.setFavClick5(5);
        InterstitialAd ad = BhojpuriHotVideoApplication.getInstance().interstitialAd;
        click(row(activity, LIST, 0), R.id.rlFav);
        assertNotSame(ad, BhojpuriHotVideoApplication.getInstance().interstitialAd);
        assertEquals(1, rows(activity, LIST));
        // Row 0 held the data file's second video, so its id "2" must leave the stored JSON as
        // well.
        assertFalse(AppPrefs.getFav().contains("\"video_id\":\"2\""));
        click(row(activity, LIST, 0), R.id.rlFav);
        assertEquals(0, rows(activity, LIST));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvFavLab).getVisibility());
    }
}
