/*
 * Wraps the GameSparks Android SDK behind CloudServerInterface. The constructor initialises the
 * platform and reads the Android ID, and onStart restarts the connection. login sends a device
 * authentication request. callCloudCode sends a log event carrying the stored device id plus every
 * entry of three typed maps. Results arrive through listener callbacks, and a successful login
 * sets the flag that isLoggedIn reports.
 */
package com.symenia.games.cloudserver;

import android.app.Activity;
import android.provider.Settings;

import com.gamesparks.sdk.GSEventConsumer;
import com.gamesparks.sdk.android.GSAndroidPlatform;
import com.gamesparks.sdk.api.autogen.GSRequestBuilder;
import com.gamesparks.sdk.api.autogen.GSResponseBuilder;

import java.util.Iterator;
import java.util.Map;

public class GameSparksCloudServerManager implements CloudServerInterface{
	
	Activity activity;
	/**
	 * Set to true only on an error-free authentication response, and never reset in this class.
	 */
	boolean loggedIn;
	/**
	 * Android ID read once in the constructor and attached to every log event under the key
	 * device_id.
	 */
	String deviceId;
	private static final String device_id = "device_id";
	
	public GameSparksCloudServerManager(Activity activity) {
		super();
		this.activity = activity;
		// Done in the constructor so the platform is set up before onStart, login or callCloudCode
		// reach it through gs().
		GSAndroidPlatform.initialise(this.activity, "YOUR_GAMESPARKS_API_KEY", "YOUR_GAMESPARKS_API_SECRET", true, true);
		deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void onStart() {
		GSAndroidPlatform.gs().stop();  // make sure a connection is not already running
		GSAndroidPlatform.gs().start(); // start a new connection
	}

	@Override
	public void login(String username, final CloudServerLoginListener listener) {
		// The username argument, not the stored Android ID, is sent as the device ID, and the
		// outcome is reported only through the listener once the response arrives.
		GSAndroidPlatform.gs().getRequestBuilder().createDeviceAuthenticationRequest()
		.setDeviceId(username)
		.setDeviceOS("DEVICEOS")
		.send(new GSEventConsumer<GSResponseBuilder.AuthenticationResponse>() {
			@Override
			public void onEvent(GSResponseBuilder.AuthenticationResponse response) {
				if (!response.hasErrors()) {
					loggedIn = true;
					listener.loginOk();
				} else {
					listener.loginError();
				}
			}
		});
	}

	@Override
	public boolean isLoggedIn() {
		return loggedIn;
	}

	@Override
	public void callCloudCode(final String codeId, final Map<String, String> stringValues, final Map<String, Integer> intValues, final Map<String, Float> floatValues, final CallCloudCodeListener listener) {
		GSRequestBuilder.LogEventRequest request = GSAndroidPlatform.gs().getRequestBuilder().createLogEventRequest();
		request.setEventKey(codeId);
		// The device id attribute comes first, then the string, int and float maps in that order;
		// all three maps must be non-null.
		request.setEventAttribute(device_id, deviceId);
		Iterator<String> iter = stringValues.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = stringValues.get(key);
			request.setEventAttribute(key, value);
		}
		iter = intValues.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			// Unboxing a null map value here throws NullPointerException, as does the float loop
			// below.
			int value = intValues.get(key).intValue();
			request.setEventAttribute(key, Integer.valueOf(value));
		}
		iter = floatValues.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			float value = floatValues.get(key).floatValue();
			request.setEventAttribute(key, Float.valueOf(value));
		}
		request.send(new GSEventConsumer<GSResponseBuilder.LogEventResponse>() {
			@Override
			public void onEvent(GSResponseBuilder.LogEventResponse response) {
				if (!response.hasErrors()) {
					listener.callOk(response.getBaseData());
				} else {
					listener.callError();
				}
			}
		});
	}

}
