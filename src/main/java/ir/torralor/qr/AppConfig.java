/*
 * Holds the app's fixed identifiers (database name and version, app id, channel, site, email) and
 * reads the installed package's version name and code from the PackageManager. Both version
 * getters need HelperContext to hold a context, which MainActivity sets in onCreate and onResume.
 */
package ir.torralor.qr;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ir.torralor.qr.util.HelperContext;
import ir.torralor.qr.util.HelperMarket;

public class AppConfig {
    public static final int DATABASE_VERSION = 1;

    public static final String DATABASE_NAME = "ir.torralor.qr.db";
    public static final String appId = "ir.torralor.qr";
    public static final String telegramId = "ExampleChannel";
    public final static String Site = "https://qr.example";
    public final static String Email = "support@qr.example";

    /**
     * Returns whatever op.runOnSite() gives; no other branch of the operation is ever run here.
     */
    public static <T> T runMarket(HelperMarket.MarketType<T> op){
        return op.runOnSite();
    }

    static public String getVersionName() {
        // If the package lookup throws NameNotFoundException, the default "1.0.0" is returned
        // unchanged.
        String version = "1.0.0";
        try {
            PackageInfo pinfo = HelperContext.getCurContext().getPackageManager().getPackageInfo(HelperContext.getCurContext().getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
        }
        return version;
    }

    static public int getVersionCode() {
        // Same lookup as getVersionName, with 1 kept as the fallback code.
        int version = 1;
        try {
            PackageInfo pinfo = HelperContext.getCurContext().getPackageManager().getPackageInfo(HelperContext.getCurContext().getPackageName(), 0);
            version = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
        }
        return version;
    }
}
