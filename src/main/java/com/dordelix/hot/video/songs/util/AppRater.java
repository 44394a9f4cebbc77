/*
 * Counts launches in its own preferences file and shows a three-button rating dialog once both
 * thresholds are met. showIfNeeded records each launch and the first-launch time, then decides;
 * showRateDialogNow skips the thresholds. Both store the activity in a static field that the
 * dialog and its store link use, so showRateDialog should only follow one of them. "Later" changes
 * nothing stored, so the counters keep running and the dialog returns on the next launch that
 * meets both thresholds.
 */
package com.dordelix.hot.video.songs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dordelix.hot.video.songs.R;

/**
 * Asks for a rating once the app has been launched LAUNCHES_UNTIL_PROMPT times over at least
 * DAYS_UNTIL_PROMPT days. Rating or "No, thanks" stops the prompts when an editor is given.
 */
public class AppRater {

    /**
     * With these values the seventh launch at least three days after the first prompts. For
     * example, seven launches on day one wait until day three; after that every launch prompts
     * again until the user rates or declines.
     */
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final String PREFS = "apprater";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String FIRST_LAUNCH = "date_firstlaunch";

    /**
     * The last activity handed in; showRateDialog(null) shows the dialog on it.
     */
    private static Activity activity;

    public static void showIfNeeded(Activity activity) {
        AppRater.activity = activity;
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, 0);
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false))
            return;

        SharedPreferences.Editor editor = prefs.edit();
        // The count rises on every launch that gets past the flag check, prompting or not, and is
        // saved in the same apply as the first-launch time.
        long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        editor.putLong(LAUNCH_COUNT, launchCount);
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
        // Zero means not recorded yet: the first call stamps the current time, and later calls
        // never change it.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong(FIRST_LAUNCH, firstLaunch);
        }
        editor.apply();

        // DAY_MS is a long, so DAYS_UNTIL_PROMPT * DAY_MS is computed in long: 3 days is 259200000
        // ms.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * DAY_MS)
            showRateDialog(editor);
    }

    public static void showRateDialogNow(Activity activity) {
        AppRater.activity = activity;
        showRateDialog(activity.getSharedPreferences(PREFS, 0).edit());
    }

    public static void showRateDialog(final SharedPreferences.Editor editor) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rateShare)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dontShowAgain(editor);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dontShowAgain(editor);
                    }
                })
                .show();
    }

    /**
     * apply writes in the background; showIfNeeded checks this flag first and returns before
     * counting, so once it is set, launches stop being counted.
     */
    private static void dontShowAgain(SharedPreferences.Editor editor) {
        if (editor != null)
            editor.putBoolean(DONT_SHOW_AGAIN, true).apply();
    }
}
