/*
 * Activity that only runs the base onCreate and sets no content view.
 */
package ir.torralor.qr;

import android.app.Activity;
import android.os.Bundle;

public class DeepLinkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
