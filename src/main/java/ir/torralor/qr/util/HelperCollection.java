/*
 * Null-safe source for iteration: returns the collection itself, or an immutable empty list for
 * null.
 */
package ir.torralor.qr.util;

import java.util.Collection;
import java.util.Collections;

public class HelperCollection {

	public static <T> Collection<T> safe(Collection<T> other) {
		return other == null ? Collections.<T> emptyList() : other;
	}
}
