package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient (play-services-base, the connection-based
 * API): Maven Central serves it, but it signs in through the Play services app, which the host
 * lacks, so this sign-in service gets a plain stand-in. A plain sign-in: connect signs the player
 * in and reports it on the main thread, as Play services does. A test may set {@link #failure}
 * (test code only) to make connections fail with that result.
 */
public class GoogleApiClient {
	public static volatile ConnectionResult failure;

	final List<ConnectionCallbacks> connectionCallbacks;
	final List<OnConnectionFailedListener> failedListeners;
	volatile boolean connected, connecting;

	GoogleApiClient (Builder builder) {
		connectionCallbacks = builder.connectionCallbacks;
		failedListeners = builder.failedListeners;
	}

	public void connect () {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run () {
				connecting = false;
				ConnectionResult result = failure;
				if (result != null) {
					for (OnConnectionFailedListener listener : failedListeners)
						listener.onConnectionFailed(result);
				} else {
					connected = true;
					for (ConnectionCallbacks callbacks : connectionCallbacks)
						callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect () {
		connected = false;
	}

	public boolean isConnected () {
		return connected;
	}

	public boolean isConnecting () {
		return connecting;
	}

	public interface ConnectionCallbacks {
		void onConnected (Bundle connectionHint);

		void onConnectionSuspended (int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed (ConnectionResult result);
	}

	public static final class Builder {
		final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
		final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder (Context context) {
		}

		public Builder addConnectionCallbacks (ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener (OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public Builder addApi (Api api) {
			return this;
		}

		public Builder addScope (Scope scope) {
			return this;
		}

		public GoogleApiClient build () {
			return new GoogleApiClient(this);
		}
	}
}
