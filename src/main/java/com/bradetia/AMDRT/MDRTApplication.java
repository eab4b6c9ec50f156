/*
 * Hands the application context to the TheApp singleton once, when the Application object is
 * created.
 */
package com.bradetia.AMDRT;

import android.app.Application;

import com.bradetia.AMDRT.client.TheApp;

public class MDRTApplication extends Application {
	
	@Override
	public void onCreate() {		
		TheApp.getInstance().setContext(getApplicationContext());
	}
	
	@Override
	public void onTerminate() {		
	}
}
