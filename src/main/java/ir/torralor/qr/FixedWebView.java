/*
 * WebView whose every constructor passes the context through getFixedContext, which on API 21 and
 * 22 swaps in a context built from a fresh default Configuration; every other version gets the
 * caller's context unchanged.
 */
package ir.torralor.qr;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FixedWebView extends WebView {
    private static Context getFixedContext(Context c) {
        // Both Lollipop levels are matched exactly, so later versions fall through.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            return c.createConfigurationContext(new Configuration());
        }
        return c;
    }

    public FixedWebView(Context context) {
        super(getFixedContext(context));
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public FixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(getFixedContext(context), attrs, defStyle);
    }
}
