/*
 * Runs the app in the JVM under Robolectric against VideoApiServer, fed from a JSON file, then
 * dumps the launcher screen's visible text as an indented tree. The server listens on the port
 * that the app's own base URL names, so the app's requests reach it unchanged. It is stopped in
 * finally even when the launch fails.
 */
package com.dordelix.hot.video.songs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import videoapi.VideoApiServer;

/**
 * Starts the app as a device would, with Robolectric as its host: the video API stand-in on the
 * port of api_base_url, then the launcher activity the manifest names. Prints what its screen
 * shows once the API has answered. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int port = Uri.parse(context.getString(R.string.api_base_url)).getPort();
        // The data file comes from the system property data, defaulting to stubs/server/data.json.
        VideoApiServer server = VideoApiServer.start(port, new File(System.getProperty("data", "stubs/server/data.json")));
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity through create, start, postCreate, resume and visible
            // before returning.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Fifty rounds of 100 ms of main-looper time, each with a 20 ms real pause, about 5 s
            // of looper time in all. They let background requests finish and their posted
            // callbacks run.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            System.out.println("== " + launcher.getSimpleName());
            print(activity.getWindow().getDecorView(), "");
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Only non-empty text views print; invisible or gone views are skipped together with all
        // their children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + (view.getId() != View.NO_ID && view.getId() != android.R.id.content ? "  " : ""));
    }
}
