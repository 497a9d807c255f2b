package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's conversion listener (the AppsFlyer SDK, served only as an AAR): the
 * attribution callbacks GameFragment implements.
 */
public interface AppsFlyerConversionListener {
	void onConversionDataSuccess (Map<String, Object> conversionData);

	void onConversionDataFail (String errorMessage);

	void onAppOpenAttribution (Map<String, String> attributionData);

	void onAttributionFailure (String errorMessage);
}
