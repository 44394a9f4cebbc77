/*
 * Shows a small rate-or-share screen with its own entry animation and keeps a static flag telling
 * whether it is in front. Both buttons first start AppListActivity's sessionTimer; share then
 * opens a chooser with text and the store link, while rate opens the store page and closes this
 * screen.
 */
package com.dordelix.hot.video.songs.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordelix.hot.video.songs.R;

public class RateActivity extends Activity {

    private Activity activity;
    private TextView shareView, rateView;
    /**
     * True from onResume until onPause or onDestroy; static, so it describes the latest instance
     * and can be read without one.
     */
    public static boolean resumed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate, so anim_in and anim_out apply to the transition into
        // this screen.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        setContentView(R.layout.activity_rate);

        activity = this;

        shareView = (TextView)findViewById(R.id.tvShare);
        rateView = (TextView)findViewById(R.id.tvRate);

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share path keeps this screen open behind the chooser, unlike rate, which
                // calls finish.
                AppListActivity.sessionTimer.start();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getString(R.string.show_video)+"\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.awesome_app));
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_title)));
            }
        });

        rateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppListActivity.sessionTimer.start();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        resumed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }
}
