/*
 * Application class that sets up crash reporting first, then caches two system services in static
 * fields and starts Firebase. ACRA is initialised in attachBaseContext, which runs before
 * onCreate, so crashes in onCreate are already reported; reports go as JSON by POST to the app's
 * log endpoint and a toast is shown. closeKeyboard relies on onCreate having filled
 * sInputMethodManager.
 */
package ir.torralor.qr;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.FirebaseApp;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.HttpSenderConfigurationBuilder;
import org.acra.config.ToastConfigurationBuilder;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;

public class G extends Application {
    /**
     * Set in onCreate and null before it, so closeKeyboard must not run earlier.
     */
    public static InputMethodManager sInputMethodManager;
    public static TelephonyManager sTelephonyManager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        final CoreConfigurationBuilder builder = new CoreConfigurationBuilder(this);
        builder.setBuildConfigClass(BuildConfig.class).setReportFormat(StringFormat.JSON);
        builder.getPluginConfigurationBuilder(HttpSenderConfigurationBuilder.class)
                .setHttpMethod(HttpSender.Method.POST)
                    .setEnabled(true)
                    .setUri("https://qr.example/api/v1/log/acra");
        builder.getPluginConfigurationBuilder(ToastConfigurationBuilder.class)
                .setResText(R.string.g_crash_toast_text)
                .setEnabled(true);
        ACRA.init(this, builder);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        sTelephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        FirebaseApp.initializeApp(this);
    }

    public static void closeKeyboard(View view)
    {
        // Hides the soft keyboard for the window the given view is attached to; flag 0 adds no
        // special hide conditions.
        sInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
