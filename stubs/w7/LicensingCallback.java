package w7;

import android.app.PendingIntent;

/**
 * Stand-in for the licensing helper's callback (the store's licence check library, which no
 * registry serves): the answers GameFragment's callback receives.
 */
public interface LicensingCallback {
	void onError (String message);

	void onWarning (String message);

	void onResolutionRequired (PendingIntent intent);
}
