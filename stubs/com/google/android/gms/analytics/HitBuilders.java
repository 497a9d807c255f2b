package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' HitBuilders (play-services-analytics, which no registry serves
 * here): event and screen-view hits as the parameter maps a Tracker sends.
 */
public class HitBuilders {
	public static class EventBuilder {
		final Map<String, String> params = new HashMap<String, String>();

		public EventBuilder () {
			params.put("&t", "event");
		}

		public EventBuilder setCategory (String category) {
			params.put("&ec", category);
			return this;
		}

		public EventBuilder setAction (String action) {
			params.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel (String label) {
			params.put("&el", label);
			return this;
		}

		public EventBuilder setValue (long value) {
			params.put("&ev", Long.toString(value));
			return this;
		}

		public Map<String, String> build () {
			return new HashMap<String, String>(params);
		}
	}

	public static class AppViewBuilder {
		public Map<String, String> build () {
			Map<String, String> params = new HashMap<String, String>();
			params.put("&t", "screenview");
			return params;
		}
	}
}
