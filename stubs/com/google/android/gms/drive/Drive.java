package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Google Drive's Drive entry point (play-services-drive, which no registry serves
 * here): the API and the app-folder scope the game services client is built with.
 */
public final class Drive {
	public static final Api API = new Api("Drive.API");
	public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

	private Drive () {
	}
}
