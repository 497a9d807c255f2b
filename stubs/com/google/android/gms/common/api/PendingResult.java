package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' PendingResult, the answer of play-services-base's connection
 * and sign-in client (served by Maven Central, but it needs the Play services app, which the host
 * lacks; a sign-in service gets a plain stand-in). The stand-in services answer at once, so the result is already there: await returns it,
 * and a callback gets it on the main thread, as Play services delivers it.
 */
public class PendingResult<R extends Result> {
	final R result;

	public PendingResult (R result) {
		this.result = result;
	}

	public R await () {
		return result;
	}

	public void setResultCallback (final ResultCallback<? super R> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run () {
				callback.onResult(result);
			}
		});
	}
}
