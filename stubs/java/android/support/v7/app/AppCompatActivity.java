// Small stand-in for the support library's AppCompatActivity, written for this app (not the real
// library). It is a plain framework Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
