/*
 * Base activity for the app's screens. It tracks connectivity through a broadcast receiver that
 * updates the shared controller's online flag. On resume it registers itself as the current
 * context and installs an internet-status handler. It also builds an options menu with an optional
 * "update all" entry and debug-only entries, maps partner-status codes to display strings, and
 * renders a Plan into views that subclass layouts must provide.
 */
package com.bradetia.AMDRT.client.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.CFUtils;
import com.bradetia.DebugVars;
import com.bradetia.IMDRT.BGUpdater;
import com.bradetia.IMDRT.IPeriodic;
import com.bradetia.IMDRT.data.entity.Plan;
import com.bradetia.IMDRT.data.object.EnumMDRT;
import com.bradetia.IMDRT.utils.StringUtilis;

public class BaseView extends Activity {
	protected String myName = "BaseView";
	/**
	 * Created in onCreate and unregistered in onDestroy, so its lifetime matches the activity's.
	 */
	BroadcastReceiver bcR;	

	private static final int MENU_UPDATE = 22222;
	private static final int MENU_PREFS = 33333;
	private static final int MENU_LOG = 44444;
	private static final int MENU_UPL = 55555;

	/**
	 * Subclasses set this before the menu is built to show the "update all" entry.
	 */
	protected boolean updateMenuOn = false;

	/**
	 * The controller gets this handler on every resume, and its onChange does nothing.
	 */
	IPeriodic.InternetStatusHandler myISHandler = new IPeriodic.InternetStatusHandler() {
		@Override
		public void onChange() {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Resolves the concrete subclass name, so each screen reports its own name rather than
		// "BaseView".
		myName = CFUtils.getClassName(getClass());
		super.onCreate(savedInstanceState);

		bcR = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Reads connectivity through the global context, which may be a different activity
				// than this one.
				ConnectivityManager cm = (ConnectivityManager) AppGlobal
						.getInstance().getContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				// A missing active network counts as offline, the same as an unavailable one.
				if (netInfo != null && netInfo.isAvailable()) {
					AppGlobal.getInstance().GC.setOnline(true);
				} else {
					AppGlobal.getInstance().GC.setOnline(false);
				}
			}
		};
		registerReceiver(bcR,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered. That is swallowed here.
			unregisterReceiver(bcR);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-registered on each resume, so whichever screen is in front owns the handler and the
		// global context.
		AppGlobal.getInstance().GC.setInternetStatusHandler(myISHandler);
		AppGlobal.getInstance().setContext(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Order 99 and 996 place these entries after menu items added with lower order values.
		if (updateMenuOn) {
			menu.add(0, MENU_UPDATE, 99, R.string.str_update_all);
		}
		if (DebugVars.i().DEBUG) {
			menu.add(0, MENU_PREFS, 99, R.string.str_debug_preferences);
			menu.add(0, MENU_LOG, 99, R.string.str_debug_log);
			menu.add(0, MENU_UPL, 996, R.string.str_debug_upl);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		super.onOptionsItemSelected(item);

		// Cases fall through to the next one when their condition is not met
		switch (item.getItemId()) {
		case MENU_UPDATE:
			// When this flag is off and every later debug check also fails, control falls through
			// to default and returns false, marking the item as unhandled.
			if (updateMenuOn) {
				BGUpdater.refreshChanges(AppGlobal.getInstance().GC);
				break;
			}
		case MENU_PREFS:
			if (DebugVars.i().DEBUG) {
				Intent intent = new Intent();
				intent.setAction("com.bradetia.AMDRT.action.preferences");
				startActivity(intent);
				break;
			}
		case MENU_LOG:
			if (DebugVars.i().DEBUG) {
				Intent intent = new Intent();
				intent.setAction("com.bradetia.AMDRT.action.log");
				startActivity(intent);
				break;
			}
		case MENU_UPL:
			if (DebugVars.i().DEBUG) {
				Intent intent = new Intent();
				intent.setAction("com.bradetia.AMDRT.action.upl");
				startActivity(intent);
				break;
			}
		default:
			result = false;
			break;
		}
		return result;
	}

	public String getPartnerStatus(int statusInEvent) {
		// Codes with no matching case keep this generic partner label.
		String status = getText(R.string.str_partner).toString();
		switch (statusInEvent) {
		case EnumMDRT.PartnerStatus.Platinum:
			status = getText(R.string.str_platinum_partner).toString();
			break;
		case EnumMDRT.PartnerStatus.GoldPlius:
			status = getText(R.string.str_golden_plius_partner).toString();
			break;
		case EnumMDRT.PartnerStatus.Gold:
			status = getText(R.string.str_golden_partner).toString();
			break;
		case EnumMDRT.PartnerStatus.Silver:
			status = getText(R.string.str_silver_partner).toString();
			break;
		case EnumMDRT.PartnerStatus.Bronze:
			status = getText(R.string.str_bronze_partner).toString();
			break;
		case EnumMDRT.PartnerStatus.Media:
			status = getText(R.string.str_media_partner).toString();
			break;
		case EnumMDRT.PartnerStatus.Basic:
			status = getText(R.string.str_basic_partner).toString();
			break;
		case EnumMDRT.PartnerStatus.BasicPlus:
			status = getText(R.string.str_basic_plus_partner).toString();
			break;
		}
		return status;
	}

	protected void ShowPlan(Plan plan) {

		TextView tv_plan_name = (TextView) this.findViewById(R.id.tv_plan_name);
		TextView tv_plan_desc = (TextView) this.findViewById(R.id.tv_plan_desc);
		TextView tv_plan_seats = (TextView) this
				.findViewById(R.id.tv_plan_seats);

		WebView webview = (WebView) this.findViewById(R.id.webView);

		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setScrollbarFadingEnabled(true);

		webview.setBackgroundColor(Color.TRANSPARENT);

		// The text fields are cleared and a blank page is loaded first, so a null plan, or a plan
		// without an image, leaves no content from an earlier plan.
		tv_plan_name.setText("");
		tv_plan_desc.setText("");
		tv_plan_seats.setText("");

		String mimeType = "text/html";
		String encoding = "utf-8";
		String html = "<HTML><BODY><h1></h1></BODY></HTML>";
		webview.loadDataWithBaseURL("fake://not/needed", html, mimeType,
				encoding, "");

		if (plan != null) {

			if (!StringUtilis.strIsEmpty(plan.ImageFileName)) {

				// The image source is a bare file name, resolved against the base URL given below.
				html = "<HTML><BODY><table width='100%' height='100%' valign='middle'>"
						+ "<tr><td style='padding: 5px;'>"
						+ "<center><img src=\""
						+ plan.ImageFileName
						+ "\" width='100%'></center></td></tr></table></BODY></HTML>";
				// The base URL points at the local picture directory, so for example an
				// ImageFileName of "a.png" loads that file from there.
				webview.loadDataWithBaseURL(
						"file:///"
								+ AppGlobal.getInstance().getPicturePath("",
										true), html, "text/html", "utf-8", "");
			}
			tv_plan_name.setText(plan.getTitle().toUpperCase());
			tv_plan_desc.setText(plan.getDescription());
			// The label text is fixed rather than taken from string resources.
			tv_plan_seats.setText("Total seats: " + plan.getTotalSeats());
		}
	}
}
