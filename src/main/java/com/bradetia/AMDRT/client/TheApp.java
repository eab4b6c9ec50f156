package com.bradetia.AMDRT.client;

import android.content.Context;

/**
 * Holds the application context for the whole process. MDRTApplication sets it before any
 * activity or service starts; AppGlobal falls back to it.
 */
public class TheApp {

	private static TheApp theApp;

	private Context context;

	public static TheApp getInstance() {
		if (theApp == null) {
			theApp = new TheApp();
		}
		return theApp;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
