/*
 * Singleton wrapper over the default SharedPreferences that caches a few values in fields. Getters
 * load from preferences on first use and then return the cached field; setters update the field
 * and write with commit, which blocks until saved. The preference objects are created when the
 * instance is first built, so HelperContext's current Context must already be set before the first
 * getInstance call.
 */
package ir.torralor.qr.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingMgr {
    private String pref_prefix = "";
    private static SettingMgr self;
    private String firebase_tok;
    private String cur_user_mobile;
    private int cur_app_version;
    private String tok;
    private boolean initSetup;


    /**
     * Built from whatever Context is current at construction; the instance keeps using it
     * afterwards.
     */
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(HelperContext.getCurContext());
    SharedPreferences.Editor prefEdit = pref.edit();

    public static SettingMgr getInstance() {
        if (self == null)
            self = new SettingMgr();
        return self;
    }

    public String genPrefKey(String key) {
        return pref_prefix + key;
    }

    /**
     * Clears the stored preferences only; fields already cached by the getters keep returning
     * their old values.
     */
    public void resetAll() {
        prefEdit.clear();
        prefEdit.commit();
    }

    public String getTok() {
        if (tok == null)
            tok = pref.getString(genPrefKey("tok"), "");
        return tok;
    }

    public void setTok(String tok) {
        this.tok = tok;
        prefEdit.putString(genPrefKey("tok"), tok);
        prefEdit.commit();
    }

    /**
     * A stored or cached 0 counts as not loaded, so it is re-read from preferences on each call.
     */
    private int getCurAppVersion() {
        if (cur_app_version == 0)
            cur_app_version = pref.getInt(genPrefKey("cur_app_version"), 0);
        return cur_app_version;
    }

    private void setCurAppVersion(int cur_app_version) {
        this.cur_app_version = cur_app_version;
        prefEdit.putInt(genPrefKey("cur_app_version"), cur_app_version);
        prefEdit.commit();
    }

    public String getCurUserMobile() {
        if (cur_user_mobile == null) {
            cur_user_mobile = pref.getString(genPrefKey("cur_user_mobile"), "");
        }
        return cur_user_mobile;
    }

    public void setCurUserMobile(String cur_user_mobile) {
        this.cur_user_mobile = cur_user_mobile;
        prefEdit.putString(genPrefKey("cur_user_mobile"), cur_user_mobile);
        prefEdit.commit();
    }

    /**
     * Unlike the other keys, this one is not passed through genPrefKey.
     */
    public String getFirebase_tok() {
        if (firebase_tok == null) {
            firebase_tok = pref.getString("firebase_tok", "");
        }
        return firebase_tok;
    }

    public void setFirebase_tok(String firebase_tok) {
        this.firebase_tok = firebase_tok;
        prefEdit.putString("firebase_tok", firebase_tok);
        prefEdit.commit();
    }

    /**
     * Reads directly with no caching; a missing key gives "".
     */
    public String getData(String key) {
        return pref.getString(genPrefKey(key), "");
    }

    public void setData(String key, String value) {
        prefEdit.putString(genPrefKey(key), value);
        prefEdit.commit();
    }
}
