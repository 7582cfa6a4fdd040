/*
 * Builds user-facing feedback on the current context from HelperContext: an offline alert that
 * reports through a CHD_Listener, system notifications, long toasts and a short vibration.
 * getInstance creates one instance lazily and reuses it. The class holds no other state, so each
 * call reads the current context afresh.
 */
package ir.torralor.qr.util;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import ir.torralor.qr.MainActivity;
import ir.torralor.qr.R;

public class NotificationMgr {


    public enum ActivityPage {
        MAIN, PAYMENT, PULL, COMMENT,
    }

    public enum Icon {
        NOT, GIFT,
    }

    static NotificationMgr instance;

    private NotificationMgr() {

    }

    public static NotificationMgr getInstance() {
        if (instance == null) {
            instance = new NotificationMgr();
        }
        return instance;
    }

    /**
     * The connection state is returned at once, but the listener is called at different times.
     * When online, afterSuccess runs synchronously before true is returned. When offline,
     * afterFailed runs only later, if the user taps the dialog's positive button, so a dialog
     * closed any other way never reaches the listener.
     */
    public boolean checkInternet(final CHD_Listener<Void> listener) {
        if (!HelperConnection.isConnectedToInternet()) {
            new AlertDialog.Builder(HelperContext.getCurContext()).setTitle("Internet").setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            listener.afterFailed(null);
                        }
                    }).show();
            return false;
        } else {
            listener.afterSuccess(null);
            return true;
        }
    }

    public void show(String title, String body, ActivityPage activity, Icon icon, long offset) {
        Context context = HelperContext.getCurContext();
        int icon_int = R.drawable.ic_launcher;
        Intent intent = new Intent(context, MainActivity.class);
        switch (icon) {
            case NOT:
            case GIFT:
            default:
                break;

        }
        // Only PULL changes the target: it opens the store rating page from HelperMarket instead
        // of MainActivity.
        switch (activity) {
            case PULL:
                intent = HelperMarket.getStarPageIntent();
                break;
            default:
                break;

        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification notification =
                builder
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(icon_int)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setTicker(body)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is derived from the body text, so a new notification with the same body replaces
        // the earlier one, while different bodies normally stack.
        notificationManager.notify(body.hashCode() + 1114, notification);
    }

    /**
     * Both toast overloads show on the current context with the long duration.
     */
    public void toast(int strId) {
        Toast.makeText(HelperContext.getCurContext(), strId, Toast.LENGTH_LONG).show();
    }

    public void toast(String str) {
        Toast.makeText(HelperContext.getCurContext(), str, Toast.LENGTH_LONG).show();
    }

    public void log(String str) {
    }

    public void vibrate() {
        Vibrator v = (Vibrator) HelperContext.getCurContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 60 milliseconds.
        v.vibrate(60);
    }
}
