/*
 * Static helpers the screens share: a connectivity check that can raise a blocking alert, one
 * builder for modal OK alerts, soft-keyboard control and a blank-text test. None of them keeps
 * state.
 */
package com.dordelix.hot.video.songs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dordelix.hot.video.songs.R;

public class AppUtils {

    /**
     * When offline and showAlert is set, an activity shows the no-internet alert, and finishes on
     * OK when finish is set.
     */
    public static boolean isNetworkAvailable(Context context, boolean showAlert, boolean finish) {
        // getActiveNetworkInfo gives null when no network is active, and that counts as offline,
        // just like a network that exists but is not connected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isConnected())
            return true;
        // A non-activity context, such as the application, gets only the false result and no
        // alert, because a dialog needs an activity window.
        if (showAlert && context instanceof Activity)
            showAlertAndMaybeFinish((Activity) context, context.getString(R.string.app_name),
                    context.getString(R.string.no_internet), finish);
        return false;
    }

    public static void showAlert(Activity activity, String title, String message) {
        showAlertAndMaybeFinish(activity, title, message, false);
    }

    /**
     * setCancelable(false) leaves OK as the only way out, so back cannot dismiss the alert and
     * skip the finish. OK dismisses first, then finishes the activity when finish is set.
     */
    public static void showAlertAndMaybeFinish(final Activity activity, String title, String message, final boolean finish) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finish)
                            activity.finish();
                    }
                })
                .show();
    }

    public static void showKeyboard(View view, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window. Flags 0 hide the
        // keyboard however it was opened.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isEmptyOrNull(String text) {
        // Whitespace-only text counts as empty: "  " gives true and " a " gives false.
        return text == null || text.trim().isEmpty();
    }
}
