/*
 * Robolectric tests for the settings screen opened from the first screen's menu and for the
 * separate API URL screen. They change fields, leave by Back, Save or Close, and then read the
 * stored preferences through the GlobalController. One test counts requests on Phone.server to
 * show that a purge or a URL change leads to fresh downloads. The menu helper opens the options
 * menu with the Menu key, and the back helper sends Back as a down and up key pair.
 */
package com.bradetia.AMDRT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.screens.APIURLView;
import com.bradetia.AMDRT.client.screens.FScreenView;
import com.bradetia.AMDRT.client.screens.SettingsView;
import com.bradetia.DebugVars;
import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.entity.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.Phone;

/** Job 24: settings from the first screen's menu; job 25: the API URL screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The first screen's menu item that opens settings. CLOSE has the same value but belongs to
	 * the settings screen's own menu.
	 */
	private static final int PREFERENCES = Menu.FIRST + 1;
	/**
	 * The settings screen's Save item. Save stores the fields and returns to the first screen.
	 */
	private static final int SAVE = Menu.FIRST;
	private static final int CLOSE = Menu.FIRST + 1;
	/** The first screen's "Update all" and debug preferences items. */
	private static final int UPDATE_ALL = 22222;
	/**
	 * These two items are looked up in the first screen's menu after debug mode is turned on.
	 */
	private static final int DEBUG_PREFERENCES = 33333;

	@Test
	public void settingsShowTheDeviceSaveThePicturesAskOnlyWhenChangedAndPurgeReloadsFromTheWeb() throws Exception {
		Phone phone = new Phone("356938035643809");
		FScreenView first = Screens.firstScreen(phone);
		GlobalController GC = AppGlobal.getInstance().GC;

		// The settings screen shows the phone's device id. The API URL block stays hidden in this
		// build setup.
		SettingsView settings = Screens.menu(phone, first, PREFERENCES, SettingsView.class);
		assertEquals("356938035643809", ((TextView) settings.findViewById(R.id.tv_device_id)).getText().toString());
		assertEquals(View.GONE, settings.findViewById(R.id.ll_api_url).getVisibility());
		((EditText) settings.findViewById(R.id.et_large_max)).setText("800");
		// Back after an edit asks whether to save. The negative answer drops the edit, so the
		// stored size stays at the default 600.
		back(settings);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to save changes?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		phone.waitFor(FScreenView.class, 30000);
		assertEquals(600, GC.getPrfInteger("PICTURE_LARGE_MAX", 600));

		settings = Screens.menu(phone, first, PREFERENCES, SettingsView.class);
		((EditText) settings.findViewById(R.id.et_large_max)).setText("800");
		((EditText) settings.findViewById(R.id.et_thum_max)).setText("150");
		((Spinner) settings.findViewById(R.id.sp_jpeg_pic)).setSelection(8);
		((Spinner) settings.findViewById(R.id.sp_jpeg_sign)).setSelection(4);
		// Spinner position 8 is stored as 90 and position 4 as 50, as the asserts below check.
		shadowOf(settings).clickMenuItem(SAVE);
		phone.waitFor(FScreenView.class, 30000);
		assertEquals(800, GC.getPrfInteger("PICTURE_LARGE_MAX", 600));
		assertEquals(150, GC.getPrfInteger("PICTURE_THUMB_MAX", 200));
		assertEquals(90, GC.getPrfInteger("PICTURE_JPEG_COMPRESSION", 70));
		assertEquals(50, GC.getPrfInteger("SIGNATURE_JPEG_COMPRESSION", 70));

		// Nothing changed: Back leaves without asking.
		settings = Screens.menu(phone, first, PREFERENCES, SettingsView.class);
		// The picture spinner reopens on the value saved above.
		assertEquals("90", ((Spinner) settings.findViewById(R.id.sp_jpeg_pic)).getSelectedItem().toString());
		back(settings);
		phone.waitFor(FScreenView.class, 30000);
		// The shadow keeps every dialog shown in this test. A count of one proves that only the
		// first Back asked, and the unchanged screen did not.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& "Do you want to save changes?".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());

		// An empty size field keeps the stored size, on Back and on Save.
		settings = Screens.menu(phone, first, PREFERENCES, SettingsView.class);
		((EditText) settings.findViewById(R.id.et_large_max)).setText("");
		// An empty size field is not treated as a new value, so no answer is given here and 800
		// must still be stored afterwards.
		back(settings);
		phone.waitFor(FScreenView.class, 30000);
		settings = Screens.menu(phone, first, PREFERENCES, SettingsView.class);
		((EditText) settings.findViewById(R.id.et_thum_max)).setText("");
		// Save with an empty thumbnail size also keeps the stored 150.
		shadowOf(settings).clickMenuItem(SAVE);
		phone.waitFor(FScreenView.class, 30000);
		assertEquals(800, GC.getPrfInteger("PICTURE_LARGE_MAX", 600));
		assertEquals(150, GC.getPrfInteger("PICTURE_THUMB_MAX", 200));

		settings = Screens.menu(phone, first, PREFERENCES, SettingsView.class);
		// Purge asks for confirmation, then runs behind a progress dialog. The test waits for that
		// dialog to close.
		settings.findViewById(R.id.bt_purge).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.step();
		Dialog progress = ShadowDialog.getLatestDialog();
		phone.waitUntil(() -> !progress.isShowing(), 30000);
		// After the purge the local events table is empty.
		assertEquals(0, GC.getDBHelper().dbService().getEvents(Event.getSelectSQL()).size());
		// The /Events requests made so far serve as a baseline, so the later count shows exactly
		// one new download.
		long eventsAsked = Phone.server.requests().stream().filter(r -> r.endsWith("/Events")).count();
		shadowOf(settings).clickMenuItem(CLOSE);
		phone.waitFor(FScreenView.class, 30000);
		TextView title = first.findViewById(R.id.tv_event_title);
		// The title comes back only after the events are reloaded from the server, so this wait is
		// longer.
		phone.waitUntil(() -> title.getText().length() > 0, 60000);
		assertEquals("Annual Meeting 2027", title.getText().toString());
		assertEquals(eventsAsked + 1, Phone.server.requests().stream().filter(r -> r.endsWith("/Events")).count());
	}

	@Test
	public void buildWithoutReleaseShowsTheUrlWhoseChangeWakesTheSyncAndDbgmodeTogglesDebug() {
		Phone phone = new Phone("356938035643809");
		// The debug flags are set before the first screen starts the app.
		DebugVars.i().RELEASE = false;
		DebugVars.i().STAGING_URL = true;
		FScreenView first = Screens.firstScreen(phone);
		GlobalController GC = AppGlobal.getInstance().GC;
		// The first load queued the inactive events' full info; the phone is still offline.
		phone.waitUntil(() -> GC.getDBHelper().getUpls().size() == 2, 30000);
		// Before debug mode is turned on, the debug preferences item is absent.
		assertNull(menu(phone, first).findItem(DEBUG_PREFERENCES));

		// A wrong URL: going online, the queued download fails and stays queued.
		SettingsView settings = Screens.menu(phone, first, PREFERENCES, SettingsView.class);
		// With RELEASE off, the URL field is shown and starts with the server's base URL.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_api_url).getVisibility());
		EditText url = settings.findViewById(R.id.et_ws_url);
		assertEquals(Phone.server.baseUrl(), url.getText().toString());
		// Nothing listens on port 1 of the loopback address, so requests to it fail.
		url.setText("http://127.0.0.1:1/service/ApiService.svc/");
		shadowOf(settings).clickMenuItem(SAVE);
		phone.waitFor(FScreenView.class, 30000);
		Screens.network(phone, true);
		// The phone is online, but the background run ended with errors and left both queued items
		// in place.
		phone.waitUntil(() -> GC.isOnline() && !GC.isOnlineNoErrors() && !GC.isBGRunning(), 30000);
		assertEquals(2, GC.getDBHelper().getUpls().size());

		// The right URL, with the magic word typed in front of it.
		settings = Screens.menu(phone, first, PREFERENCES, SettingsView.class);
		EditText url2 = settings.findViewById(R.id.et_ws_url);
		url2.setText(Phone.server.baseUrl());
		// Typing the magic word in front of the URL turns debug mode on. After confirming, the
		// field holds the bare URL again.
		url2.getText().insert(0, DebugVars.MAGIC_WORD_DEBUG);
		AlertDialog toggled = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Debug mode: ON", shadowOf(toggled).getMessage().toString());
		toggled.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Phone.server.baseUrl(), url2.getText().toString());
		// A baseline count of full downloads of event 2, used to see a new request after Save.
		long asked = fullEvent2Asked();
		shadowOf(settings).clickMenuItem(SAVE);
		phone.waitFor(FScreenView.class, 30000);
		// Saving the working URL wakes the sync. The test waits for a new full download and for
		// the background run to end, after which the queue is empty.
		phone.waitUntil(() -> fullEvent2Asked() > asked && !GC.isBGRunning(), 30000);
		assertEquals(0, GC.getDBHelper().getUpls().size());

		// With debug mode on, the first screen's menu gains both extra items.
		Menu menu = menu(phone, first);
		assertNotNull(menu.findItem(UPDATE_ALL));
		assertNotNull(menu.findItem(DEBUG_PREFERENCES));
	}

	@Test
	public void apiUrlScreenSavesTheUrlAndCancelKeepsTheOldOne() {
		Phone phone = new Phone("356938035643809");
		FScreenView first = Screens.firstScreen(phone);
		GlobalController GC = AppGlobal.getInstance().GC;

		first.startActivity(new Intent("com.bradetia.AMDRT.action.apiurl"));
		APIURLView screen = phone.waitFor(APIURLView.class, 30000);
		EditText url = screen.findViewById(R.id.et_apiurl_ws_url);
		assertEquals(Phone.server.baseUrl(), url.getText().toString());
		url.setText("http://10.0.2.2:8080/service/ApiService.svc/");
		// Cancel leaves the stored WS_URL as it was.
		screen.findViewById(R.id.bt_apiurl_cancel).performClick();
		phone.waitFor(FScreenView.class, 30000);
		assertEquals(Phone.server.baseUrl(), GC.getPrfString("WS_URL", ""));

		first.startActivity(new Intent("com.bradetia.AMDRT.action.apiurl"));
		screen = phone.waitFor(APIURLView.class, 30000);
		((EditText) screen.findViewById(R.id.et_apiurl_ws_url)).setText("http://10.0.2.2:8080/service/ApiService.svc/");
		// Save stores the typed URL as WS_URL.
		screen.findViewById(R.id.bt_apiurl_save).performClick();
		phone.waitFor(FScreenView.class, 30000);
		assertEquals("http://10.0.2.2:8080/service/ApiService.svc/", GC.getPrfString("WS_URL", ""));
	}

	/** The Back key. */
	private static void back(Activity screen) {
		// Sends a down and up pair so the screen sees a complete Back press.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static long fullEvent2Asked() {
		// Counts the requests made so far for the full info of event 2.
		return Phone.server.requests().stream().filter(r -> r.endsWith("/Event?id=2&full=true")).count();
	}

	/** The menu key, as the user opens the first screen's menu. */
	private static Menu menu(Phone phone, Activity screen) {
		// The key goes to the decor view, the way a device Menu key reaches the window.
		screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// One step lets the options menu get built before it is read from the shadow.
		phone.step();
		Menu menu = shadowOf(screen).getOptionsMenu();
		// The menu is closed again so it does not stay open for the next step of the test.
		screen.closeOptionsMenu();
		return menu;
	}
}
