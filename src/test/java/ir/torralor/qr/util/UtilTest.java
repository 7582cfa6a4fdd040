/*
 * Calls the util classes directly, with HelperContext set to the Robolectric application before
 * every test, or to a built MainActivity where a dialog or activity start needs one.
 * Notifications, dialogs, toasts and started intents are read back from shadows. String and
 * validator helpers are checked by return value on accepted and rejected inputs.
 */
package ir.torralor.qr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import ir.torralor.qr.AppConfig;
import ir.torralor.qr.FixedWebView;
import ir.torralor.qr.G;
import ir.torralor.qr.MainActivity;
import ir.torralor.qr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** NotificationMgr, SettingMgr and the helpers in util, with the app's own context. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private Application app;

    @Before
    public void setContext() {
        app = RuntimeEnvironment.getApplication();
        // Helpers such as HelperConnection read the context from HelperContext, so each test
        // starts from the application context.
        HelperContext.setCurContext(app);
    }

    @Test
    public void showPostsANotificationOpeningTheAppOrTheReviewPage() {
        NotificationMgr.getInstance().show("Title", "Body", NotificationMgr.ActivityPage.MAIN, NotificationMgr.Icon.GIFT, 0);
        // The notification id is the body's hashCode plus 1114, so two notifications with the same
        // body share one id.
        Notification main = shadowOf(app.getSystemService(NotificationManager.class)).getNotification("Body".hashCode() + 1114);
        assertEquals("Title", shadowOf(main).getContentTitle());
        assertEquals("Body", shadowOf(main).getContentText());
        assertEquals(MainActivity.class.getName(), shadowOf(main.contentIntent).getSavedIntent().getComponent().getClassName());

        // ActivityPage.PULL instead builds an ACTION_EDIT intent for the store package with a
        // details URI naming this app's package.
        NotificationMgr.getInstance().show("Rate", "Rate us", NotificationMgr.ActivityPage.PULL, NotificationMgr.Icon.NOT, 0);
        Intent review = shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification("Rate us".hashCode() + 1114).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_EDIT, review.getAction());
        assertEquals("com.farsitel.bazaar", review.getPackage());
        assertEquals("bazaar://details?id=ir.torralor.qr", review.getDataString());
    }

    @Test
    public void checkInternetRunsSuccessOnlineAndAsksOffline() {
        // The offline case shows an AlertDialog, so the helpers get an activity context here.
        HelperContext.setCurContext(Robolectric.buildActivity(MainActivity.class).setup().get());
        final String[] called = {""};
        CHD_Listener<Void> listener = new CHD_Listener<Void>() {
            public void afterSuccess(Void obj) { called[0] += "success"; }
            public void afterFailed(Void obj) { called[0] += "failed"; }
        };
        // Robolectric starts with a connected network, so checkInternet returns true and calls
        // afterSuccess before returning.
        assertTrue(NotificationMgr.getInstance().checkInternet(listener));
        assertEquals("success", called[0]);

        called[0] = "";
        // A null active network makes HelperConnection report offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NotificationMgr.getInstance().checkInternet(listener));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet", shadowOf(dialog).getTitle());
        assertEquals("", called[0]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click reaches its listener through a main-looper message, so the looper must
        // be idled before afterFailed is seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", called[0]);
    }

    @Test
    public void toastsShowText() {
        NotificationMgr.getInstance().toast(R.string.bad_scan_qr);
        assertEquals(app.getString(R.string.bad_scan_qr), ShadowToast.getTextOfLatestToast());
        NotificationMgr.getInstance().toast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsAreKeptAndReset() {
        SettingMgr settings = new SettingMgr();
        settings.setTok("t1");
        settings.setCurUserMobile("+989121234567");
        settings.setFirebase_tok("f1");
        settings.setData(Constants.KEY_COUNT, "4");
        SettingMgr read = new SettingMgr();
        assertEquals("t1", read.getTok());
        assertEquals("+989121234567", read.getCurUserMobile());
        assertEquals("f1", read.getFirebase_tok());
        assertEquals("4", read.getData(Constants.KEY_COUNT));
        // resetAll clears storage for fresh instances, yet the instance that ran it still returns
        // t1, so values it already holds are kept.
        read.resetAll();
        assertEquals("", new SettingMgr().getTok());
        assertEquals("", new SettingMgr().getData(Constants.KEY_COUNT));
        assertEquals("t1", read.getTok());
    }

    @Test
    public void stringUtilNormalizesDigitsNumbersAndMobiles() {
        // Persian and Arabic-Indic digits become 0-9 and the Arabic letters are replaced with
        // their Persian forms, while the space is kept.
        assertEquals("0123456789 یک", StringUtil.correctText("۰۱۲۳٤٥٦٧٨٩ يك"));
        // The flag picks the result for missing input in these cases: true gives null for blank or
        // null text, false gives 0.
        assertEquals(Long.valueOf(1234), StringUtil.convertToLong("۱۲۳۴", true));
        assertNull(StringUtil.convertToLong(" ", true));
        assertEquals(Long.valueOf(0), StringUtil.convertToLong((String) null, false));
        assertEquals(Integer.valueOf(56), StringUtil.convertToInt("٥٦", false));
        assertNull(StringUtil.convertToInt((String) null, true));
        // Text with a non-digit throws NumberFormatException instead of returning null.
        try {
            StringUtil.convertToInt("12a", true);
            throw new AssertionError();
        } catch (NumberFormatException expected) {
        }
        // Thousands are grouped with commas: 999 stays 999, 1005003 becomes 1,005,003.
        assertEquals("999", StringUtil.separateNumer(999L));
        assertEquals("1,005,003", StringUtil.separateNumer(1005003L));
        assertEquals("12,050 " + app.getString(R.string.string_util_toman), StringUtil.connecteToToman(12050L));
        // isEqual ignores case and treats two nulls as equal; isEmpty treats whitespace-only text
        // as empty.
        assertTrue(StringUtil.isEqual("Ab", "aB") && StringUtil.isEqual(null, null) && !StringUtil.isEqual("a", null));
        assertTrue(StringUtil.isEmpty(" \t") && !StringUtil.isEmpty("a"));

        // Every accepted form ends as +98 and ten digits starting with 9. For example, the
        // Persian-digit entry becomes 09121234567 once its digits are converted and the dash and
        // space removed.
        for (String mobile : new String[]{"09121234567", "9121234567", "+989121234567", "989121234567",
                "00989121234567", "۰۹۱۲-۱۲۳ ۴۵۶۷"}) {
            assertEquals(mobile, "+989121234567", StringUtil.normalizeMobile(mobile));
        }
        // Rejected in turn: nine digits, too many digits, an 08 prefix, a leading 1, too few
        // digits after +98, too many after 98, and null.
        for (String bad : new String[]{"912123456", "0912123456789012", "08121234567", "19121234567",
                "+9891212345", "98912123456789", null}) {
            assertNull(bad, StringUtil.normalizeMobile(bad));
        }
    }

    @Test
    public void validatorsCheckLengthsAndModelYears() {
        // Parts are joined as first, letter, second, third: 12, a, 345, 67 give 12a34567; a
        // one-digit first part or an empty letter gives null.
        assertEquals("12a34567", ValidatorUtil.validPelak("12", "345", "a", "67"));
        assertNull(ValidatorUtil.validPelak("1", "345", "a", "67"));
        assertNull(ValidatorUtil.validPelak("12", "345", "", "67"));
        // A barcode of 8 characters passes and is returned; 7 or 11 give null.
        assertNull(ValidatorUtil.validBarcode("1234567"));
        assertEquals("12345678", ValidatorUtil.validBarcode("12345678"));
        assertNull(ValidatorUtil.validBarcode("12345678901"));
        assertEquals("1HGCM82633A004352", ValidatorUtil.validVin("1HGCM82633A004352"));
        assertNull(ValidatorUtil.validVin("1HGCM82633A00435"));
        // Years 90 and 1390 pass; 9, 100 and null fail.
        assertTrue(ValidatorUtil.validModel(90) && ValidatorUtil.validModel(1390));
        assertFalse(ValidatorUtil.validModel(9) || ValidatorUtil.validModel(100) || ValidatorUtil.validModel(null));
        // correctModel turns 90 into 1390 and leaves 1402 as is.
        assertEquals(Integer.valueOf(1390), ValidatorUtil.correctModel(90));
        assertEquals(Integer.valueOf(1402), ValidatorUtil.correctModel(1402));
    }

    @Test
    public void helpersBuildIntentsAndStartActivities() {
        Intent call = HelperCall.makeUssdCall("*123#");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:*123%23", call.getDataString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Arguments after the class are read as key/value extras, and the started intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        HelperContext.startActivity(MainActivity.class, "object", "book", "uid", "7");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("book", started.getStringExtra("object"));
        assertEquals("7", started.getStringExtra("uid"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        HelperContext.openLink("https://qr.example/qrhelp");
        assertEquals("https://qr.example/qrhelp", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(app).checkActivities(true);
        // With activity checks on, a link no activity handles starts nothing and does not throw.
        HelperContext.openLink("nothing://handles/this");
        assertNull(shadowOf(main).getNextStartedActivity());

        assertEquals("https://app-download.example/book", HelperMarket.getAppDownloadLink());
        // Text that is not a cipher text decrypts to an empty string.
        assertEquals("", HelperMarket.decrypt("not a cipher text"));
        assertTrue(HelperCollection.safe(null).isEmpty());
        View view = new FixedWebView(app);
        // closeKeyboard on a view that is not attached to a window runs without throwing.
        G.closeKeyboard(view);
    }

    @Test
    public void versionComesFromTheManifestOrDefaults() {
        assertEquals("1.2.0", AppConfig.getVersionName());
        assertEquals(3, AppConfig.getVersionCode());
        // A context naming a package that is not installed makes AppConfig fall back to version
        // 1.0.0 and code 1.
        HelperContext.setCurContext(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "not.installed";
            }
        });
        assertEquals("1.0.0", AppConfig.getVersionName());
        assertEquals(1, AppConfig.getVersionCode());
    }
}
