package ir.torralor.qr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;

import ir.torralor.qr.util.SettingMgr;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, used as a person uses the phone; not one of the tests (the
 * default test run leaves it out by its name). It does the Android system's part and no more:
 * Robolectric creates G, this launches MainActivity, taps the icons, presses back, answers the
 * camera permission, runs the scanner and the services that the app starts, and prints what the
 * app did after each step. System properties: url (MainActivity's "url" extra), taps (view ids or
 * back, comma-separated), camera.permission (grant, or anything else to deny) and camera.frame
 * (the scanner's camera image).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final String PERMISSIONS = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static int toastsSeen;
    private static AlertDialog dialogSeen;

    @Test
    public void start() throws Exception {
        MainActivity main = launch(System.getProperty("url"));
        report(main, "start");
        for (String step : System.getProperty("taps", "").split(",")) {
            if (step.equals("back")) {
                main.onBackPressed();
            } else if (!step.isEmpty()) {
                tap(main, step, "grant".equals(System.getProperty("camera.permission")));
            }
            report(main, step);
        }
    }

    /**
     * Runs the services that G started, then launches MainActivity as the launcher does. The app's
     * singletons start unset, as in a new process.
     */
    static MainActivity launch(String url) throws Exception {
        for (Field f : new Field[]{SettingMgr.class.getDeclaredField("self"), MainActivity.class.getDeclaredField("back_pressed")}) {
            f.setAccessible(true);
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        }
        runStartedServices();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (url != null) intent.putExtra("url", url);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String name = app.getPackageManager().resolveService(i, 0).serviceInfo.name;
            Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create().startCommand(0, 1);
        }
    }

    /**
     * Taps the view with the given id; answers a permission request that the tap makes, and runs an
     * activity that it starts for a result, handing the result back.
     */
    static void tap(MainActivity main, String id, boolean grantCamera) throws Exception {
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        main.findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName())).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != asked) {
            if (grantCamera) shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grantCamera ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent() == null) continue;
            Activity scanner = Robolectric.buildActivity(
                    Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
                    started.intent).setup().get();
            shadow.receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        }
    }

    static void report(MainActivity main, String step) {
        System.out.println("> " + step);
        LinkedList<Intent> started = new LinkedList<>();
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) started.addFirst(i);
        for (Intent i : started) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("  chooser \"" + i.getStringExtra(Intent.EXTRA_TITLE) + "\": "
                        + send.getStringExtra(Intent.EXTRA_TEXT));
            } else if (i.getComponent() != null) {
                System.out.println("  started " + i.getComponent().getClassName());
            } else if (i.getData() != null) {
                System.out.println("  opened " + i.getData() + " (" + i.getPackage() + ")");
            } else {
                System.out.println("  asked for " + Arrays.toString(i.getStringArrayExtra(PERMISSIONS)));
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != dialogSeen) {
            dialogSeen = dialog;
            System.out.println("  dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
        if (main.isFinishing()) System.out.println("  finished");
    }
}
