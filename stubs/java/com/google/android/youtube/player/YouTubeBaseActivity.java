// Small stand-in for the YouTube Android Player API base activity (not the real library), written
// for this app.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
