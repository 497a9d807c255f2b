package w7;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the licensing service helper (the store's licence check library, which no registry
 * serves). Its licence server always refuses: once a callback is set, it answers on the main
 * thread, as the real helper answers after asking the store, that a resolution (the store's page
 * of the app) is required.
 */
public class LicensingServiceHelper {
	final Context context;

	public LicensingServiceHelper (Context context, String publicKey) {
		this.context = context;
	}

	public void setCallback (final LicensingCallback callback) {
		final PendingIntent resolution = PendingIntent.getActivity(context, 0,
			new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())), PendingIntent.FLAG_IMMUTABLE);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run () {
				callback.onResolutionRequired(resolution);
			}
		});
	}

	public void launchResolution (PendingIntent intent) throws IntentSender.SendIntentException {
		((Activity) context).startIntentSenderForResult(intent.getIntentSender(), 0, null, 0, 0, 0);
	}

	public void destroy () {
	}
}
