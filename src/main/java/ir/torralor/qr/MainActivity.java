/*
 * Runs the main screen: buttons vibrate and then share a download link, open fixed site pages, or
 * start a QR scan. A scan result, or a "url" intent extra, goes through openUrl, which wraps it in
 * a site URL along with the install token, version code, market name and Firebase token, then
 * opens it in a browser. The camera path checks the permission first, requests it if needed, and
 * opens the scanner from onRequestPermissionsResult once it is granted. onCreate sets
 * HelperContext and the token before any openUrl call, because openUrl reads both.
 */
package ir.torralor.qr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.blikoon.qrcodescanner.QrCodeActivity;

import ir.torralor.qr.util.HelperContext;
import ir.torralor.qr.util.HelperMarket;
import ir.torralor.qr.util.NotificationMgr;
import ir.torralor.qr.util.SettingMgr;
import ir.torralor.qr.util.StringUtil;

import java.util.UUID;

import org.acra.ACRA;

public class MainActivity extends AppCompatActivity {

    private ImageView share;
    private ImageView main_profile;
    private ImageView main_dir;
    private ImageView main_help;
    private ImageView barcode;
    /**
     * Static, so the timestamp of the last back press is kept across instances of this activity.
     */
    private static long back_pressed = 0;

    // Scan Qr
    private static final int REQUEST_CODE_QR_SCAN = 101;
    private static final int REQUEST_CODE_IMAGE_UPLOADER = 102;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Set before the token handling and openUrl calls below, because openUrl reaches
        // AppConfig's version lookup through HelperContext.
        HelperContext.setCurContext(this);
        HelperContext.setMainActivity(this);

        // Creates a random UUID token only when none is stored, so openUrl always has a qutok
        // value to send.
        if (StringUtil.isEmpty(SettingMgr.getInstance().getTok())) {
            SettingMgr.getInstance().setTok(UUID.randomUUID().toString());
        }

        Intent intent = getIntent();

        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationMgr.getInstance().vibrate();

                // The body is the share_body string, a spaced line break, then the market download
                // link.
                String shareBody = MainActivity.this.getResources().getString(R.string.share_body) +
                        " \n \n " + HelperMarket.getAppDownloadLink();


                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, AppConfig.appId);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                MainActivity.this.startActivity(Intent.createChooser(sharingIntent,
                        MainActivity.this.getResources().getString(R.string.share_using)));
            }
        });

        main_profile = findViewById(R.id.main_profile);
        main_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationMgr.getInstance().vibrate();
                openUrl("https://qr.example/book/profile");
            }
        });

        main_dir = findViewById(R.id.main_dir);
        main_dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationMgr.getInstance().vibrate();
                openUrl("https://qr.example/book/directory");
            }
        });

        main_help = findViewById(R.id.main_help);
        main_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationMgr.getInstance().vibrate();
                openUrl("https://qr.example/qrhelp");
            }
        });

        barcode = findViewById(R.id.qr_code);
        barcode.setOnClickListener(barcode_listener);

        // Deep-link extras are read only when the flag is true; the three string extras may each
        // be null.
        if(intent.getBooleanExtra("is_deep_link_flag",false)){
            Bundle parameters = intent.getExtras();
            handleDeepLink(parameters.getString("object"), parameters.getString("method"), parameters.getString("uid"));
        }

        // Handled after the deep link, so an intent carrying a "url" extra opens the wrapped page
        // immediately.
        String eurl = intent.getStringExtra("url");
        if(!StringUtil.isEmpty(eurl)) {
            openUrl(eurl);
        }
    }

    public void openQrCamera() {
        NotificationMgr.getInstance().vibrate();

        Intent i = new Intent(this, QrCodeActivity.class);
        startActivityForResult(i, REQUEST_CODE_QR_SCAN);
    }

    public View.OnClickListener barcode_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The permission request reuses REQUEST_CODE_QR_SCAN, so onRequestPermissionsResult
            // can tell this request apart and open the camera on a grant.
            if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openQrCamera();
            } else {
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{android.Manifest.permission.CAMERA}, REQUEST_CODE_QR_SCAN);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_QR_SCAN) {
            // An empty grantResults array, as when the request is cancelled, is treated as a
            // denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openQrCamera();
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.please_permition_camera), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Resets the shared context whenever this activity returns to the front, so helper calls
        // use this instance.
        HelperContext.setCurContext(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press at 10000 shows the toast; a second
        // at 11500 finishes, since 12000 > 11500, but one at 12500 only shows the toast again.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            this.finish();
        } else
            Toast.makeText(getBaseContext(), R.string.please_back_to_exit, Toast.LENGTH_LONG).show();
        // Updated after either branch, so each press starts a new 2000 ms window.
        back_pressed = System.currentTimeMillis();
        return;
    }

    public void handleDeepLink(String deeplink) {
        ACRA.log.d("deeplink", deeplink);

        // "book/open/42" gives object "book", method "open" and uid "42"; segments after the third
        // are dropped, and input with fewer than three segments is ignored.
        String s[] = deeplink.split("/");
        if (s.length > 2) {
            handleDeepLink(s[0], s[1], s[2]);
        }
    }

    private void handleDeepLink(String object, String method, String uid) {
    }

    protected void openUrl(String eurl) {
        // Only data and fcm are Uri.encode'd (for example "a b" becomes data=a%20b); the token and
        // market name are appended as they are.
        String url = "https://qr.example/qr" +
                "?data=" + Uri.encode(eurl) + "&qutok=" + SettingMgr.getInstance().getTok() +
                "&v=" + AppConfig.getVersionCode() + "&mk=" + AppConfig.runMarket(HelperMarket.marketName) +
                "&fcm=" + Uri.encode(SettingMgr.getInstance().getFirebase_tok());

        // Prefer Chrome, fall back to any browser
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.setPackage("com.android.chrome");
            startActivity(browserIntent);
        } catch (Throwable t) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: a null data (nothing returned) ends here, and any other
        // result is judged only by the scan extra.
        if (requestCode == REQUEST_CODE_QR_SCAN) {
            if (data == null)
                return;
            // The extra key is the string the scanner library uses for its result, spelled as the
            // library defines it.
            String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
            if(result != null){
                openUrl(result);
            }else{
                // A missing scan result shows a single-button dialog with the bad_scan_qr message
                // instead of opening a URL.
                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                alertDialog.setTitle("Scan");
                alertDialog.setMessage(getString(R.string.bad_scan_qr));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        }
    }
}
