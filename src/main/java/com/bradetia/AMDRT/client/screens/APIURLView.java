/*
 * Lets the user view and change the web service URL stored in the "WS_URL" preference. onCreate
 * builds the UI, then fills the field from the preference, falling back to a built-in default.
 * Save writes the field back and closes the screen, while Cancel closes it without writing. In
 * debug builds, typing one of three fixed keys into the field swaps it for a full URL.
 */
package com.bradetia.AMDRT.client.screens;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.DebugVars;
import com.bradetia.IMDRT.GlobalController;

public class APIURLView extends Activity implements IAView {
	EditText et_ws_url;
	Button bt_save;
	Button bt_cancel;

	/**
	 * Shared controller that reads and writes the stored preferences.
	 */
	GlobalController GC = AppGlobal.getInstance().GC;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initAndSetUI();

		// This must run after initAndSetUI, because resetUI clears the field and would wipe the
		// loaded value.
		et_ws_url.setText(GC.getPrfString("WS_URL",
				"http://api-staging.example/service/ApiService.svc/"));
		et_ws_url.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Debug shortcuts: typing a short key replaces it with a full service URL
				if (DebugVars.i().DEBUG) {
					if (et_ws_url.getText().toString().equals("...sb..."))
						et_ws_url.setText("http://bridge.example/api/");
					if (et_ws_url.getText().toString().equals("...es..."))
						et_ws_url.setText("http://gateway.example:64000/service/ApiService.svc/");
					if (et_ws_url.getText().toString().equals("...vt..."))
						et_ws_url.setText("http://dev-host.example/api/");
				}
			}
		});

		bt_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSettings();
			}
		});

		bt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Stores the raw field text as entered, even if it is empty, then closes the activity.
	 */
	private void saveSettings() {
		GC.putPrfString("WS_URL", et_ws_url.getText().toString());
		finish();
	}

	@Override
	public void initAndSetUI() {
		setContentView(R.layout.apiurl);
		et_ws_url = (EditText) findViewById(R.id.et_apiurl_ws_url);
		bt_save = (Button) findViewById(R.id.bt_apiurl_save);
		bt_cancel = (Button) findViewById(R.id.bt_apiurl_cancel);
		resetUI();

	}

	@Override
	public void resetUI() {
		et_ws_url.setText("");
	}

}
