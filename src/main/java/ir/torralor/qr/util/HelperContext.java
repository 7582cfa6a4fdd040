/*
 * Keeps static references to the main activity and a current Context, which callers must set
 * before the launch and link helpers run, since every launch goes through getCurContext. Extras
 * arrive as flat key/value string pairs, and a missing target activity is silently ignored.
 */
package ir.torralor.qr.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ir.torralor.qr.MainActivity;

public class HelperContext {
	private static MainActivity mainActivity;
	private static Context context;

	public static MainActivity getMainActivity() {
		return mainActivity;
	}

	public static void setMainActivity(MainActivity mainActivity) {
		HelperContext.mainActivity = mainActivity;
	}

	public static Context getCurContext() {
		return context;
	}

	public static void setCurContext(Context curContext) {
		context = curContext;
	}

	public static void startActivity(Class<?> clazz, String... extraValue) {
		startActivity(clazz, 0, extraValue);
	}

	/**
	 * Extras are read in pairs, key at an even index and value right after it; an odd count throws
	 * ArrayIndexOutOfBoundsException. FLAG_ACTIVITY_NEW_TASK is always added because the stored
	 * Context need not be an Activity.
	 */
	public static void startActivity(Class<?> clazz, int flags, String... extraValue) {
		Intent in = new Intent(getCurContext(), clazz);
		for (int i = 0; i < extraValue.length; i += 2) {
			in.putExtra(extraValue[i], extraValue[i + 1]);
		}
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | in.getFlags() | flags);
		startActivity(in);
	}

	/**
	 * ActivityNotFoundException is swallowed, so with no matching handler the call does nothing.
	 */
	public static void startActivity(Intent in) {
		try {
			getCurContext().startActivity(in);
		} catch (ActivityNotFoundException anfe) {

		}
	}

	public static void openLink(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
}
