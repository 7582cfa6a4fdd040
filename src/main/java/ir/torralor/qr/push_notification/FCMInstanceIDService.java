/*
 * On each Firebase token refresh, makes this service the current context and stores the new token
 * in SettingMgr; nothing is sent over the network here, and MainActivity.openUrl later reads the
 * stored token as its fcm parameter.
 */
package ir.torralor.qr.push_notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import ir.torralor.qr.util.HelperContext;
import ir.torralor.qr.util.SettingMgr;

public class FCMInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        HelperContext.setCurContext(this);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String fcmtoken) {
        uploadFcmToServer(fcmtoken);
    }

    public static void uploadFcmToServer(String fcmtoken){
        SettingMgr.getInstance().setFirebase_tok(fcmtoken);
    }
}
