/*
 * Settings screen that edits the service URL, two picture size limits and two JPEG compression
 * levels, all stored as preferences through GlobalController, and offers a database purge.
 * onCreate binds the views, fills them from the stored values using the same defaults as the later
 * comparisons, and wires the URL watcher and the purge button. Values go back to preferences only
 * in saveSettings, reached from the Save menu item or from the back-key prompt. The back key
 * compares each field with its stored value and asks before leaving if any differ. A changed URL
 * also wakes the background service.
 */
package com.bradetia.AMDRT.client.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.DebugVars;
import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.GlobalController.PrefNames;
import com.bradetia.IMDRT.utils.StringUtilis;

public class SettingsView extends Activity implements IAView {
	
	/**
	 * These ids also serve as the order values passed to menu.add, so Save sorts before Close.
	 */
	private static final int MENU_SAVE = Menu.FIRST;
	private static final int MENU_CLOSE = Menu.FIRST + 1;
	
	ProgressDialog pd;
	
	GlobalController GC = AppGlobal.getInstance().GC;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must precede setContentView in initAndSetUI, because the platform rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		{
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Processing...");
			pd.setIndeterminate(true);
			pd.setCancelable(false);
		}
		initAndSetUI();
		// Fields are filled after initAndSetUI, because the resetUI it calls would otherwise blank
		// them.
		tv_device_id.setText(GC.getDevice().getDeviceID());
		// This default string must match the ones in saveSettings and onKeyDown. Otherwise an
		// untouched field on a fresh install would count as changed.
		et_ws_url.setText(GC.getPrfString("WS_URL", "http://staging.example/service/ApiService.svc/"));
		// The watcher is attached after the stored URL is written into the field, so loading that
		// value does not trigger it.
		et_ws_url.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// debug shortcuts that expand into full service URLs
				if (DebugVars.i().DEBUG) {
					// setText here re-enters this watcher. The replacement text matches no
					// shortcut, so it stops after one extra pass.
					if (et_ws_url.getText().toString().equals("...sb...")) {
						et_ws_url.setText("http://bridge.example/api/");
					}
					if (et_ws_url.getText().toString().equals("...es...")) {
						et_ws_url.setText("http://gateway.example:64000/service/ApiService.svc/");
					}
					if (et_ws_url.getText().toString().equals("...vt...")) {
						et_ws_url.setText("http://dev.example/api/");
					}
				}
				// The prefix flips the debug flag, is removed from the field, and a dialog shows
				// the new state. For example, "dbgmode -sabc" leaves "abc". The setText re-enters
				// the watcher with text that no longer starts with the prefix.
				if (et_ws_url.getText().toString().startsWith("dbgmode -s")) {
					DebugVars.i().DEBUG = !DebugVars.i().DEBUG;
					et_ws_url.setText(et_ws_url.getText().toString().replace("dbgmode -s", ""));
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingsView.this);
					builder.setMessage("Debug mode: " + (DebugVars.i().DEBUG ? "ON" : "OFF"))
					.setCancelable(false)
					.setPositiveButton("Cool :)", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
		et_large_max.setText(String.valueOf(GC.getPrfInteger(PrefNames.PRF_PICTURE_LARGE_MAX, PrefNames.PRF_PICTURE_LARGE_MAX_defValue)));
		et_thumb_max.setText(String.valueOf(GC.getPrfInteger(PrefNames.PRF_PICTURE_THUMB_MAX, PrefNames.PRF_PICTURE_THUMB_MAX_defValue)));
		{
			// A stored level maps to spinner position value/10 - 1, so 70 selects position 6. If
			// setSelection throws, the catch selects position 9 instead.
			int jpeg_pic = GC.getPrfInteger(PrefNames.PRF_PICTURE_JPEG_COMPRESSION, PrefNames.PRF_PICTURE_JPEG_COMPRESSION_defValue);
			int jpeg_sig = GC.getPrfInteger(PrefNames.PRF_SIGNATURE_JPEG_COMPRESSION, PrefNames.PRF_SIGNATURE_JPEG_COMPRESSION_defValue);
			try {
				sp_jpeg_pic.setSelection((jpeg_pic / 10) - 1);
			} catch (Exception e) {
				e.printStackTrace();
				sp_jpeg_pic.setSelection(10 - 1);
			}
			try {
				sp_jpeg_sign.setSelection((jpeg_sig / 10) - 1);
			} catch (Exception e) {
				e.printStackTrace();
				sp_jpeg_sign.setSelection(10 - 1);
			}
		}
		// The purge starts only after the user confirms; No just cancels the dialog.
		bt_purge.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsView.this);
				builder.setMessage("Do you really want purge database? All existing data will be deleted.")
				.setCancelable(false)
				.setPositiveButton(getString(R.string.dlg_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						purgeDatabase();
					}
				}).setNegativeButton(getString(R.string.dlg_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		// The URL row is only hidden. Its field still holds the stored value, which saveSettings
		// writes back unchanged.
		if (DebugVars.i().RELEASE) {
			((LinearLayout)findViewById(R.id.ll_api_url)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills a spinner from a string-array resource using the platform's simple spinner layouts.
	 * Both compression spinners use it.
	 */
	public static void populateSpinnerWithArray(Spinner sp, int arrayResourceId) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(sp.getContext(),
			    android.R.layout.simple_spinner_item, sp.getContext().getResources().getStringArray(arrayResourceId));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
	}
	
	private void saveSettings() {
		// The comparison must happen before the put below. After it, the stored value would equal
		// the field every time.
		boolean urlChanged = !StringUtilis.strEqual(
				GC.getPrfString("WS_URL", "http://staging.example/service/ApiService.svc/"), et_ws_url.getText().toString());
		GC.putPrfString("WS_URL", et_ws_url.getText().toString());
		// An empty size field keeps the stored size.
		GC.putPrfInteger(PrefNames.PRF_PICTURE_LARGE_MAX, sizeField(et_large_max, PrefNames.PRF_PICTURE_LARGE_MAX, PrefNames.PRF_PICTURE_LARGE_MAX_defValue));
		GC.putPrfInteger(PrefNames.PRF_PICTURE_THUMB_MAX, sizeField(et_thumb_max, PrefNames.PRF_PICTURE_THUMB_MAX, PrefNames.PRF_PICTURE_THUMB_MAX_defValue));
		// The selected item's text is parsed as the number to store, so the compression array's
		// entries must be plain integers or Integer.valueOf throws NumberFormatException.
		GC.putPrfInteger(PrefNames.PRF_PICTURE_JPEG_COMPRESSION, Integer.valueOf(sp_jpeg_pic.getSelectedItem().toString()));
		GC.putPrfInteger(PrefNames.PRF_SIGNATURE_JPEG_COMPRESSION, Integer.valueOf(sp_jpeg_sign.getSelectedItem().toString()));
		if(urlChanged) {
			// The background service is woken only when the URL differs from what was stored
			// before.
			GC.getAppController().wakeUpBgService("urlchanged");
		}
		// Saving always closes the screen, whether it came from the menu or from the back-key
		// prompt.
		finish();
	}

	/** The size a size field holds, or the stored size when the field is empty. */
	private int sizeField(EditText et, String key, int def) {
		try {
			// For example, "800" returns 800, while "" or "abc" fail to parse and fall back to
			// GC.getPrfInteger(key, def).
			return Integer.valueOf(et.getText().toString());
		} catch (NumberFormatException e) {
			return GC.getPrfInteger(key, def);
		}
	}
	
	TextView tv_device_id;
	EditText et_ws_url;
	EditText et_large_max;
	EditText et_thumb_max;
	Spinner sp_jpeg_pic;
	Spinner sp_jpeg_sign;
	Button bt_purge;
	
	@Override
	public void initAndSetUI() {
		setContentView(R.layout.settings);
		tv_device_id = (TextView)findViewById(R.id.tv_device_id);
		et_ws_url = (EditText)findViewById(R.id.et_ws_url);
		et_large_max = (EditText)findViewById(R.id.et_large_max);
		et_thumb_max = (EditText)findViewById(R.id.et_thum_max);
		sp_jpeg_pic = (Spinner)findViewById(R.id.sp_jpeg_pic);
		populateSpinnerWithArray(sp_jpeg_pic, R.array.jpeg_compression);
		sp_jpeg_sign = (Spinner)findViewById(R.id.sp_jpeg_sign);
		populateSpinnerWithArray(sp_jpeg_sign, R.array.jpeg_compression);
		bt_purge = (Button)findViewById(R.id.bt_purge);
		resetUI();
	}
	
	private void purgeDatabase() {
		// The progress dialog is shown before the purge is queued through postDBRunnable, and it
		// is dismissed inside the runnable once purgeDatabaseNow returns. The screen stays open.
		if (pd != null)
			pd.show();
		GC.getAppController().postDBRunnable(new Runnable() {
			@Override
			public void run() {
				GC.purgeDatabaseNow();
				if (pd != null)
					pd.dismiss();
			}
		});
	}

	@Override
	public void resetUI() {
		// The spinners are not reset; they stay on whatever position they already hold.
		tv_device_id.setText("");
		et_ws_url.setText("");
		et_large_max.setText("");
		et_thumb_max.setText("");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Each item has a numeric shortcut ('0', '1') and an alphabetic one ('s', 'c').
		menu.add(Menu.NONE, MENU_SAVE, MENU_SAVE, R.string.str_save)
			.setShortcut('0', 's');
		menu.add(Menu.NONE, MENU_CLOSE, MENU_CLOSE, R.string.str_close)
			.setShortcut('1', 'c');
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// The superclass result is ignored; this method returns true only for its own two items.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case MENU_SAVE:
				saveSettings();
				result = true;
				break;
			case MENU_CLOSE:
				finish();
				result = true;
				break;
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Each check runs only while no difference has been found. The defaults must match
			// those used when the screen loads. An empty size field counts as unchanged, the same
			// as in saveSettings.
			boolean changesWas = false;
			if (!changesWas) {
				changesWas = !StringUtilis.strEqual(
						GC.getPrfString("WS_URL", "http://staging.example/service/ApiService.svc/"), et_ws_url.getText().toString());
			}
			if (!changesWas) {
				changesWas = !(GC.getPrfInteger(PrefNames.PRF_PICTURE_LARGE_MAX, PrefNames.PRF_PICTURE_LARGE_MAX_defValue) == sizeField(et_large_max, PrefNames.PRF_PICTURE_LARGE_MAX, PrefNames.PRF_PICTURE_LARGE_MAX_defValue));
			}
			if (!changesWas) {
				changesWas = !(GC.getPrfInteger(PrefNames.PRF_PICTURE_THUMB_MAX, PrefNames.PRF_PICTURE_THUMB_MAX_defValue) == sizeField(et_thumb_max, PrefNames.PRF_PICTURE_THUMB_MAX, PrefNames.PRF_PICTURE_THUMB_MAX_defValue));
			}
			if (!changesWas) {
				// The spinner text is parsed the same way as in saveSettings, so equality means
				// saving would store the same number.
				changesWas = !(GC.getPrfInteger(PrefNames.PRF_PICTURE_JPEG_COMPRESSION, PrefNames.PRF_PICTURE_JPEG_COMPRESSION_defValue) == Integer.valueOf(sp_jpeg_pic.getSelectedItem().toString()).intValue());
			}
			if (!changesWas) {
				changesWas = !(GC.getPrfInteger(PrefNames.PRF_SIGNATURE_JPEG_COMPRESSION, PrefNames.PRF_SIGNATURE_JPEG_COMPRESSION_defValue) == Integer.valueOf(sp_jpeg_sign.getSelectedItem().toString()).intValue());
			}
			if (changesWas) {
				// super.onKeyDown is skipped on this path, so the back press does not close the
				// screen by itself. Yes saves and finishes, No finishes without saving, and the
				// method still returns false.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Do you want to save changes?")
				.setCancelable(false)
				.setPositiveButton(getString(R.string.dlg_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						saveSettings();
					}
				}).setNegativeButton(getString(R.string.dlg_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// With nothing changed, the platform's usual back handling closes the screen.
				result = super.onKeyDown(keyCode, event);
			}
			
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
