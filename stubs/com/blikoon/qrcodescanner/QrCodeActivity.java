/*
 * Stand-in for the QR scanner library's QrCodeActivity (not served here; see README). The camera is
 * a device, so its frame is the image file that the system property camera.frame names; zxing
 * decodes it. A QR code's text comes back under the extra that MainActivity reads; a frame without
 * one gives a result without that extra; no frame gives RESULT_CANCELED and no data.
 */
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QrCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String frame = System.getProperty("camera.frame");
        Bitmap bitmap = frame == null ? null : BitmapFactory.decodeFile(frame);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Intent data = new Intent();
            try {
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
                data.putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", text);
            } catch (ReaderException e) {
                // No QR code in the frame: the result lacks the text.
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
