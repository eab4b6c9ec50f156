/*
 * Shows three text views for session key, last login and last data refresh. resetUI, called from
 * initAndSetUI, sets each to an empty string, and onCreate empties them again. Nothing else writes
 * to them.
 */
package com.bradetia.AMDRT.client.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.bradetia.AMDRT.R;

public class PreferencesView extends Activity implements IAView {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initAndSetUI();
		tv_session_key.setText("");
		tv_last_login.setText("");
		tv_last_data_refresh.setText("");
	}

	TextView tv_session_key;
	TextView tv_last_login;
	TextView tv_last_data_refresh;

	@Override
	public void initAndSetUI() {
		setContentView(R.layout.preferences);
		tv_session_key = (TextView)findViewById(R.id.tv_session_key);
		tv_last_login = (TextView)findViewById(R.id.tv_last_login);
		tv_last_data_refresh = (TextView)findViewById(R.id.tv_last_data_refresh);
		resetUI();
	}

	@Override
	public void resetUI() {
		tv_session_key.setText("");
		tv_last_login.setText("");
		tv_last_data_refresh.setText("");
		
	}

}
