/*
 * Shows a full-screen, title-less stop message and registers itself as the app's current context.
 * It finishes as soon as it is paused, so it does not stay in the back stack.
 */
package com.bradetia.AMDRT.client.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;

public class AppStopView extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppGlobal.getInstance().setContext(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_stop);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		finish();
	}
}
