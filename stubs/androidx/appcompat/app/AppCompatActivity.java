// Stand-in for androidx.appcompat:appcompat's AppCompatActivity (served only as an AAR): an Activity,
// with nothing of its own that the code calls.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
