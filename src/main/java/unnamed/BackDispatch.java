/*
 * Registers a back callback with the platform dispatcher at default priority, keeping this
 * API-level call in one place.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

public abstract class BackDispatch {
		public static void registerBackCallback(final OnBackInvokedDispatcher dispatcher, final BackPressCallback callback) {
			dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
		}
}
