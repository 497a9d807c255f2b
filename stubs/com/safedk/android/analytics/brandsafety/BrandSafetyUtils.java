package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

/**
 * Stand-in for SafeDK's BrandSafetyUtils (the SafeDK instrumentation, which no registry serves):
 * it watches intents started from ad code, and lets every intent through unchanged.
 */
public class BrandSafetyUtils {
	public static void detectAdClick (Intent intent, String packageName) {
	}
}
