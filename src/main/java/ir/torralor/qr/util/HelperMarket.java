/*
 * Supplies the app's store-dependent values: its package id, a download link, an intent that opens
 * a store's rating or comment page, and an AES key built from the id for decrypting strings. Each
 * store-dependent value is written as a MarketType with one answer per channel and handed to
 * AppConfig.runMarket, whose result is returned unchanged to the caller.
 */
package ir.torralor.qr.util;

import android.content.Intent;
import android.net.Uri;

import ir.torralor.qr.AppConfig;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class HelperMarket {

    /**
     * Implementations give one answer per distribution channel, so a value exists for every
     * channel.
     */
    public interface MarketType<T> {
        T runOnCafebazar();

        T runOnMyket();

        T runOnSite();
    }

    public static String getAppId() {
        return "ir.torralor.qr";
    }

    /**
     * This is a shared, non-final static instance holding the channel label strings, so any code
     * can reassign it.
     */
    public static MarketType<String> marketName = new MarketType<String>() {

        @Override
        public String runOnMyket() {
            return "myket";
        }

        @Override
        public String runOnCafebazar() {
            return "cafebazar";
        }

        @Override
        public String runOnSite() {
            return "site";
        }
    };

    public static String getAppDownloadLink() {
        return AppConfig.runMarket(new MarketType<String>() {

            @Override
            public String runOnMyket() {
                return "https://myket.ir/app/" + getAppId();
            }

            @Override
            public String runOnCafebazar() {
                return "https://cafebazaar.ir/app/" + getAppId() + "/?l=fa";
            }

            @Override
            public String runOnSite() {
                return "https://app-download.example/book";
            }
        });
    }

    public static Intent getStarPageIntent() {
        return AppConfig.runMarket(new MarketType<Intent>() {

            @Override
            public Intent runOnMyket() {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("MyketBuy://comment/#Intent;scheme=comment;package=" + getAppId() + ";refId=app;end"));
                return intent;
            }

            @Override
            public Intent runOnCafebazar() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_EDIT);
                // Setting the package limits the intent to the Bazaar app, so other apps that
                // handle the bazaar scheme are not offered it.
                intent.setPackage("com.farsitel.bazaar");
                intent.setData(Uri.parse("bazaar://details?id=" + getAppId()));
                return intent;
            }

            @Override
            public Intent runOnSite() {
                // Site builds reuse the Bazaar intent, so the rating page they open still depends
                // on that app.
                return runOnCafebazar();
            }

        });
    }

    /**
     * "ir.torralor.qr.mfa" is 16 ASCII bytes, which is a valid AES key length. If the id changes
     * length, init fails and decrypt returns "".
     */
    public static String getSecKey() {
        return getAppId() + ".mfa";
    }

    public static String decrypt(String encrypted) {
        // The key bytes come from getSecKey in the platform default charset.
        SecretKeySpec skeySpec = new SecretKeySpec(getSecKey().getBytes(), "AES");
        String plain_text;
        try {
            // The bare "AES" name leaves mode and padding to the provider's default, so the
            // encrypting side must use that same default.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // The input string's own bytes are treated as ciphertext with no decoding step, and
            // the result is read back in the default charset.
            byte[] decrypted = cipher.doFinal(encrypted.getBytes());
            plain_text = new String(decrypted);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException e) {
            plain_text = "";
        }

        return plain_text;
    }
}
