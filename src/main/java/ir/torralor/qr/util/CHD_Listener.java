/*
 * Callback with one method for a successful outcome and one for a failed one; empty ignores both.
 */
package ir.torralor.qr.util;

public interface CHD_Listener<T> {
	void afterSuccess(T obj);

	void afterFailed(T obj);

	public static CHD_Listener empty=new CHD_Listener() {

		@Override
		public void afterSuccess(Object obj) {

		}

		@Override
		public void afterFailed(Object obj) {

		}
	};

}
