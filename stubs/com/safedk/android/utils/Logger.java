package com.safedk.android.utils;

/**
 * Stand-in for SafeDK's Logger (the SafeDK instrumentation, which no registry serves): its debug
 * log, which logs nothing here.
 */
public class Logger {
	public static void d (String message) {
	}
}
