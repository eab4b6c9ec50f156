/*
 * Startup activity that shows the launcher layout, and on each resume hands itself to AppGlobal as
 * the context and starts the GlobalController, then finishes as soon as it is paused.
 */
package com.bradetia.AMDRT.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.bradetia.AMDRT.R;

public class Launcher extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.launcher);
	}

	@Override
	public void onResume() {
		super.onResume();
		appStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Finishing on pause removes the launcher once anything covers it, so going back does not
		// show it again.
		finish();
	}

	private void appStart() {	
		AppGlobal.getInstance().setContext(this);
		AppGlobal.getInstance().GC.onStart();
	}

}
