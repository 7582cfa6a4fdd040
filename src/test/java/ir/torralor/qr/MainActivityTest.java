/*
 * Tests the home screen under Robolectric, starting it through AppStart and then tapping its
 * icons, scanning, pressing back or launching it with extras. Each test starts a fresh activity
 * and reads the intents it starts from the shadow's queue. Most tests open a site page, and the
 * opened helper checks those intents. Some tests read or set global state: ACRA's reporter, the
 * camera.frame system property, the dialog and toast shadows, SettingMgr and the Firebase token.
 */
package ir.torralor.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;

import ir.torralor.qr.util.SettingMgr;

import java.lang.reflect.Field;
import java.util.UUID;

import org.acra.ACRA;
import org.acra.config.ConfigUtils;
import org.acra.config.CoreConfiguration;
import org.acra.config.HttpSenderConfiguration;
import org.acra.config.ToastConfiguration;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the home screen does, run from the app's start as the system joins them (AppStart). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Class name the scan test expects in the started intent once no camera.frame property is set.
     */
    private static final String SCANNER = "com.blikoon.qrcodescanner.QrCodeActivity";

    /**
     * getDeclaredField only looks at the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The site URL that the last tap or launch opened in Chrome. */
    private static Uri opened(MainActivity main) {
        // Takes the next queued intent off the shadow, so each call sees a new launch; with no
        // launch left the result is null and the next line throws.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.android.chrome", view.getPackage());
        Uri url = view.getData();
        // Clearing the query leaves only the base page, so every site link must share it and carry
        // its target in the query parameters.
        assertEquals("https://qr.example/qr", url.buildUpon().clearQuery().build().toString());
        return url;
    }

    @Test
    public void appStartSetsUpCrashReportsShowsIconsAndStoresToken() throws Exception {
        MainActivity main = AppStart.launch(null);

        // Reads ACRA's configuration through two private fields, since it is not reached from the
        // public reporter.
        CoreConfiguration config = (CoreConfiguration) field(field(ACRA.getErrorReporter(), "reportExecutor"), "config");
        assertEquals(StringFormat.JSON, config.reportFormat());
        HttpSenderConfiguration http = ConfigUtils.getPluginConfiguration(config, HttpSenderConfiguration.class);
        assertTrue(http.enabled());
        assertEquals(HttpSender.Method.POST, http.httpMethod());
        assertEquals("https://qr.example/api/v1/log/acra", http.uri());
        assertEquals(main.getString(R.string.g_crash_toast_text), ConfigUtils.getPluginConfiguration(config, ToastConfiguration.class).text());

        // All five home icons must be visible and have a drawable.
        for (int id : new int[]{R.id.share, R.id.main_profile, R.id.main_dir, R.id.main_help, R.id.qr_code}) {
            ImageView icon = main.findViewById(id);
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertNotNull(icon.getDrawable());
        }
        String tok = PreferenceManager.getDefaultSharedPreferences(main).getString("tok", "");
        // Parsing the stored value and printing it back only matches a canonical UUID string; the
        // empty default would make fromString throw.
        assertEquals(tok, UUID.fromString(tok).toString());
    }

    @Test
    public void shareVibratesAndOffersTheDownloadLink() throws Exception {
        MainActivity main = AppStart.launch(null);
        AppStart.tap(main, "share", false);

        // The share tap must vibrate for 60 ms before the chooser opens.
        assertEquals(60, shadowOf(main.getSystemService(android.os.Vibrator.class)).getMilliseconds());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("ir.torralor.qr", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the body, then a space, newline, space, newline and space, then the
        // download link.
        assertEquals(main.getString(R.string.share_body) + " \n \n https://app-download.example/book",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void siteIconsOpenTheirPagesWithTokenVersionAndMarket() throws Exception {
        MainActivity main = AppStart.launch(null);
        // Each pair is the view id name to tap and the page expected in the data parameter.
        String[][] pages = {{"main_profile", "https://qr.example/book/profile"},
                {"main_dir", "https://qr.example/book/directory"}, {"main_help", "https://qr.example/qrhelp"}};
        for (String[] page : pages) {
            AppStart.tap(main, page[0], false);
            Uri url = opened(main);
            assertEquals(page[1], url.getQueryParameter("data"));
            assertEquals(SettingMgr.getInstance().getTok(), url.getQueryParameter("qutok"));
            assertEquals("3", url.getQueryParameter("v"));
            assertEquals("site", url.getQueryParameter("mk"));
        }
    }

    @Test
    public void withoutChromeTheUrlOpensInAnyBrowser() throws Exception {
        MainActivity main = AppStart.launch(null);
        // With activity checks on, an intent that no installed activity resolves throws, so the
        // first launch fails because its named package is not installed. The browser registered
        // below then resolves the second launch.
        shadowOf(main.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, filter);

        AppStart.tap(main, "main_help", false);
        Intent view = shadowOf(main).getNextStartedActivity();
        // No package on the started intent shows the app fell back to a generic view intent.
        assertNull(view.getPackage());
        assertEquals("https://qr.example/qrhelp", view.getData().getQueryParameter("data"));
    }

    @Test
    public void scanAsksForTheCameraThenOpensTheTextOrTellsOfABadScan() throws Exception {
        MainActivity main = AppStart.launch(null);
        // The scan reads its frame from this image path.
        System.setProperty("camera.frame", "src/test/resources/qr.png");
        AppStart.tap(main, "qr_code", false);
        assertEquals(main.getString(R.string.please_permition_camera), ShadowToast.getTextOfLatestToast());
        // The first tap, with false, asks for the camera permission, shown as a started
        // permission-request intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());

        AppStart.tap(main, "qr_code", true);
        assertEquals("table 7 & 8", opened(main).getQueryParameter("data"));

        System.setProperty("camera.frame", "src/main/res/drawable/ic_launcher.png");
        // An image with no readable code gives the bad-scan dialog, not a launch.
        AppStart.tap(main, "qr_code", true);
        assertEquals(main.getString(R.string.bad_scan_qr), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Clearing the shadow dialogs lets the null check below see only what the last tap shows.
        ShadowAlertDialog.reset();
        System.clearProperty("camera.frame");
        AppStart.tap(main, "qr_code", true);
        // With no frame property set, the tap opens the scanner activity.
        assertEquals(SCANNER, shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = AppStart.launch(null);
        main.onBackPressed();
        assertEquals(main.getString(R.string.please_back_to_exit), ShadowToast.getTextOfLatestToast());
        // Waiting past two seconds makes the next press count as a first press again, so it only
        // shows a second toast.
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press falls within two seconds of the last one, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchOpensTheUrlExtraAfterDeepLinkExtras() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("is_deep_link_flag", true)
                .putExtra("object", "book").putExtra("method", "show").putExtra("url", "PLATE-12");
        // Runs first because this activity is built straight from the intent, not through
        // AppStart.launch.
        AppStart.runStartedServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The data parameter carries the url extra, even though deep-link extras are set too.
        assertEquals("PLATE-12", opened(main).getQueryParameter("data"));

        assertFalse(Robolectric.buildActivity(DeepLinkActivity.class).setup().get().isFinishing());
        // getActivityInfo throws NameNotFoundException unless DeepLinkActivity is declared in the
        // manifest.
        assertNotNull(main.getPackageManager().getActivityInfo(new ComponentName(main, DeepLinkActivity.class), 0));
    }

    @Test
    public void firebaseTokenReachesTheFcmParameter() throws Exception {
        MainActivity main = AppStart.launch(null);
        // The profile link must carry this same token in its fcm parameter.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        AppStart.tap(main, "main_profile", false);
        assertEquals(token, opened(main).getQueryParameter("fcm"));
    }
}
