/*
 * Turns debug mode on by putting the magic word in front of the web service URL in Settings, while
 * pointing that URL at an address nothing answers, so queued uploads fail and stay queued once
 * online. With that state in place, it reads the preferences screen's labels, refreshes and clears
 * the uploads list, and restores the real URL from the API URL screen. It then uses the log screen
 * to start the sync by hand, refresh and clear. The DebugVars flags are set on its shared instance
 * before the first screen is built, and every count is read from the DB helper of the AppGlobal
 * controller.
 */
package com.bradetia.AMDRT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.screens.APIURLView;
import com.bradetia.AMDRT.client.screens.FScreenView;
import com.bradetia.AMDRT.client.screens.LogListView;
import com.bradetia.AMDRT.client.screens.PreferencesView;
import com.bradetia.AMDRT.client.screens.SettingsView;
import com.bradetia.AMDRT.client.screens.UplListView;
import com.bradetia.DebugVars;
import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.entity.Comment;
import com.bradetia.IMDRT.data.object.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Phone;

/** Job 26: the debug screens, from the menu items debug mode shows. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

	/**
	 * Device id that the sync puts into its requests; the final checks look for it in the server
	 * log.
	 */
	private static final String DEVICE = "debug-screens-device";
	private static final String DEAD_URL = "http://127.0.0.1:1/service/ApiService.svc/";
	/** The debug items of the first screen's menu. */
	private static final int DEBUG_PREFERENCES = 33333;
	private static final int DEBUG_LOG = 44444;
	private static final int DEBUG_UPLOADS = 55555;
	/**
	 * On the list screens the items count up from Menu.FIRST: refresh, clear, then start the sync.
	 */
	private static final int REFRESH = Menu.FIRST;
	private static final int CLEAR = Menu.FIRST + 1;
	private static final int INVOKE_BG = Menu.FIRST + 2;

	@Test
	public void debugScreensListLogsAndUploadsRefreshClearAndInvokeTheSync() {
		Phone phone = new Phone(DEVICE);
		// Both flags are set before Screens.firstScreen, so the app is started with them already
		// in place.
		DebugVars.i().RELEASE = false;
		DebugVars.i().STAGING_URL = true;
		FScreenView first = Screens.firstScreen(phone);
		GlobalController GC = AppGlobal.getInstance().GC;

		// Debug mode on, and a URL no server answers: the queued uploads fail once online.
		SettingsView settings = Screens.menu(phone, first, Menu.FIRST + 1, SettingsView.class);
		EditText url = settings.findViewById(R.id.et_ws_url);
		url.setText(DEAD_URL);
		// Inserting at index 0 after setText leaves the field holding the magic word followed by
		// DEAD_URL.
		url.getText().insert(0, DebugVars.MAGIC_WORD_DEBUG);
		// Confirms the dialog that comes up in Settings.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Menu.FIRST on Settings saves and returns to the first screen, which the next line waits
		// for.
		shadowOf(settings).clickMenuItem(Menu.FIRST);
		phone.waitFor(FScreenView.class, 30000);
		// Queued while still offline, so nothing is sent until the network turns on.
		queueProfileAndComment(phone, GC);
		Screens.network(phone, true);
		// The count holds at four because no send can reach DEAD_URL; the waits also require at
		// least three log entries.
		phone.waitUntil(() -> GC.getDBHelper().getUpls().size() == 4 && GC.getDBHelper().getLogs().size() >= 3, 30000);

		PreferencesView prefs = Screens.menu(phone, first, DEBUG_PREFERENCES, PreferencesView.class);
		// The labels are read by child position from the parent of the session key value, at
		// indexes 0, 2 and 4.
		ViewGroup labels = (ViewGroup) prefs.findViewById(R.id.tv_session_key).getParent();
		assertEquals("Session key", text(labels, 0));
		assertEquals("Last login", text(labels, 2));
		assertEquals("Last data refresh", text(labels, 4));
		back(phone, prefs);

		UplListView upl = Screens.menu(phone, first, DEBUG_UPLOADS, UplListView.class);
		ListView rows = upl.findViewById(R.id.lv_log_list);
		// A sync may be running, so the helper keeps refreshing until all four rows show.
		shows(phone, upl, rows, 4);
		// Clear asks for confirmation; only after the positive button are both the list and the
		// stored queue empty.
		shadowOf(upl).clickMenuItem(CLEAR);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.waitUntil(() -> rows.getAdapter().getCount() == 0, 30000);
		assertEquals(0, GC.getDBHelper().getUpls().size());
		queueProfileAndComment(phone, GC);
		phone.waitUntil(() -> GC.getDBHelper().getUpls().size() == 2, 30000);
		// After the clear the list holds only the two new uploads.
		shows(phone, upl, rows, 2);
		back(phone, upl);

		// The right URL again, from the API URL screen, which wakes nothing.
		first.startActivity(new Intent("com.bradetia.AMDRT.action.apiurl"));
		// Opened by its intent action, since it has no menu item on the first screen.
		APIURLView apiUrl = phone.waitFor(APIURLView.class, 30000);
		((EditText) apiUrl.findViewById(R.id.et_apiurl_ws_url)).setText(Phone.server.baseUrl());
		apiUrl.findViewById(R.id.bt_apiurl_save).performClick();
		phone.waitFor(FScreenView.class, 30000);
		// Saving the URL here starts no send, so both uploads are still queued.
		assertEquals(2, GC.getDBHelper().getUpls().size());

		LogListView log = Screens.menu(phone, first, DEBUG_LOG, LogListView.class);
		ListView logRows = log.findViewById(R.id.lv_log_list);
		// The wait needs more than one row, so that before already counts the entries written
		// earlier.
		phone.waitUntil(() -> logRows.getAdapter().getCount() > 1, 30000);
		int before = logRows.getAdapter().getCount();
		// Starts the sync by hand; the wait needs the comment request carrying DEVICE and the
		// running flag cleared, while the profile request is only checked afterwards.
		shadowOf(log).clickMenuItem(INVOKE_BG);
		phone.waitUntil(() -> Phone.server.requests().stream().anyMatch(r -> r.contains("/PostEventComments?id=1&") && r.contains(DEVICE)) && !GC.isBGRunning(), 30000);
		assertTrue(Phone.server.requests().stream().anyMatch(r -> r.contains("/UpdateProfile?device=" + DEVICE)));
		assertEquals(0, GC.getDBHelper().getUpls().size());
		shadowOf(log).clickMenuItem(REFRESH);
		// The sync wrote new log entries, which show only after refresh.
		phone.waitUntil(() -> logRows.getAdapter().getCount() > before, 30000);
		shadowOf(log).clickMenuItem(CLEAR);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.waitUntil(() -> logRows.getAdapter().getCount() == 0, 30000);
	}

	/** Refreshes until the list shows every upload: a sync at work hides the ones it has claimed. */
	private static void shows(Phone phone, UplListView upl, ListView rows, int uploads) {
		// Each poll taps refresh, then steps the phone so the reload runs before the row count is
		// read.
		phone.waitUntil(() -> {
			shadowOf(upl).clickMenuItem(REFRESH);
			phone.step();
			return rows.getAdapter().getCount() == uploads;
		}, 30000);
	}

	/** Queues a profile and a comment the way their presenters do, on the DB worker. */
	private static void queueProfileAndComment(Phone phone, GlobalController GC) {
		UserProfile profile = Screens.profile("Dee", "Bug", DEVICE);
		Comment comment = Screens.comment(-7, "Debug note", 1, DEVICE);
		// Both posts run in one DB runnable, profile first and then comment, so they are queued in
		// that order.
		GC.getAppController().postDBRunnable(() -> {
			GC.getDBHelper().postProfile(profile);
			GC.getDBHelper().postComment(comment);
		});
	}

	private static String text(ViewGroup box, int child) {
		return ((TextView) box.getChildAt(child)).getText().toString();
	}

	private static void back(Phone phone, Activity screen) {
		screen.onBackPressed();
		phone.waitFor(FScreenView.class, 30000);
	}
}
