package com.dordelix.hot.video.songs.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

public class ProgressDialogActivity extends AppCompatActivity {
    public static ProgressDialog progressDialog;

    /**
     * Only one dialog is kept; any earlier one is dismissed before showing the new one, and a
     * failed dismiss or show is logged and ignored.
     */
    public static void showProgress(Activity activity, String message) {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
