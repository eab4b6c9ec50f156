/*
 * Shows one event's date, location, title and picture on the start screen, with two buttons and a
 * menu whose actions are passed to the presenter. onCreate builds a blocking spinner dialog,
 * inflates and resets the layout, and only then creates the presenter, passing this view to it.
 * The presenter can then call showProgress, hideProgress and setEventData. onResume asks it for a
 * refresh with false, onPause asks it to save state, and resetUI keeps both buttons disabled until
 * setEventData enables them.
 */
package com.bradetia.AMDRT.client.screens;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.CFUtils;
import com.bradetia.DebugVars;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.iview.IFScreenView;
import com.bradetia.IMDRT.presenter.FScreenPresenter;
import com.bradetia.IMDRT.utils.StringUtilis;
import com.google.analytics.tracking.android.EasyTracker;

public class FScreenView extends BaseView implements IFScreenView, IAView {
	private static final int MENU_REFRESH = Menu.FIRST;
	private static final int MENU_SETTINGS = Menu.FIRST + 1;
	private static final int MENU_PROFILE = Menu.FIRST + 2;

	FScreenPresenter presenter;
	ProgressDialog pd;

	Button bt_view_event;
	Button bt_view_all_event;

	TextView tv_event_date;
	TextView tv_event_location;
	TextView tv_event_title;

	ImageView im_fimage;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//	Set current context
		AppGlobal.getInstance().setContext(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The dialog cannot be cancelled by the user, so within this code it closes only through
		// hideProgress.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("Please wait... Loading data");
		pd.setIndeterminate(true);
		pd.setCancelable(false);

		// The click listeners read the presenter field only when clicked, so creating the
		// presenter after the layout is fine, and resetUI has already disabled both buttons.
		initAndSetUI();
		initializePresenter();
	}

	public void initAndSetUI() {
		setContentView(R.layout.first_screen);

		tv_event_date = (TextView) findViewById(R.id.tv_event_date);
		tv_event_location = (TextView) findViewById(R.id.tv_event_location);
		tv_event_title = (TextView) findViewById(R.id.tv_event_title);

		bt_view_event = (Button) findViewById(R.id.bt_view_event);
		bt_view_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onGoToActiveEvent();
			}
		});

		bt_view_all_event = (Button) findViewById(R.id.bt_view_all_events);
		bt_view_all_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onGoToEventList();
			}
		});

		im_fimage = (ImageView) findViewById(R.id.im_fimage);

		resetUI();
	}

	public void resetUI() {
		tv_event_date.setText("");
		tv_event_location.setText("");
		tv_event_title.setText("");
		bt_view_event.setEnabled(false);
		bt_view_all_event.setEnabled(false);

		im_fimage.setImageBitmap(null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The Reload menu item passes true instead, so the flag is what separates a resume from a
		// user-requested reload.
		presenter.onRefresh(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		presenter.onSaveState();
	}

	public void initializePresenter() {
		presenter = new FScreenPresenter(this, AppGlobal.getInstance().GC);
	}

	@Override
	public void showProgress() {
		if (pd != null)
			pd.show();
	}

	@Override
	public void hideProgress() {
		if (pd != null)
			pd.dismiss();
	}

	@Override
	public void setEventData(Event event, boolean eventEnable,
			boolean allEventsEnabled) {

		String date = "";
		String location = "";
		String title = "";

		// With no event all three texts stay empty, which matches what resetUI shows.
		if (event != null) {
			location += "";
			// Only the state gets a comma and the country follows after a plain space, so City, ST
			// and Country give "City, ST Country", and an empty state gives "City Country".
			location += !StringUtilis.strIsEmpty(event.getCity()) ? event
					.getCity() : "";
			location += !StringUtilis.strIsEmpty(event.getState()) ? ", "
					+ event.getState() : "";
			location += !StringUtilis.strIsEmpty(event.getCountry()) ? " "
					+ event.getCountry() : "";

			date = CFUtils.formatEventDateFScreen(event.getStartDate(),
					event.getEndDate());
			title = event.getTitle();
		}

		tv_event_date.setText(date);
		tv_event_location.setText(location);
		tv_event_title.setText(title);

		bt_view_event.setEnabled(eventEnable);
		bt_view_all_event.setEnabled(allEventsEnabled);

		// If event is null, reading ImageFileName throws and the catch clears the image; a file
		// that cannot be decoded makes decodeFile return null, which also clears it.
		try {
			Bitmap bmImg = BitmapFactory.decodeFile(AppGlobal.getInstance()
					.getPicturePath(event.ImageFileName, true));
			im_fimage.setImageBitmap(bmImg);
		} catch (Exception ex) {
			im_fimage.setImageBitmap(null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, MENU_REFRESH, 1, R.string.str_reload).setIcon(
				R.drawable.refresh);
		menu.add(0, MENU_SETTINGS, 2, R.string.str_preferences).setIcon(
				R.drawable.settings);
		menu.add(0, MENU_PROFILE, 3, R.string.str_edit_profile).setIcon(
				R.drawable.icn_m_profile);

		// Assigned as the inverse of the release flag, after the three items are added and before
		// the super call.
		updateMenuOn = !DebugVars.i().RELEASE;
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Built again at each opening, so a debug mode toggled in the settings shows.
		menu.clear();
		// Without the clear above, calling this again would add the three items a second time on
		// every opening.
		onCreateOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// Unknown ids return false so the platform can go on handling the selection.
		boolean bResult = true;

		switch (item.getItemId()) {
		case MENU_REFRESH:
			presenter.onRefresh(true);
			break;
		case MENU_SETTINGS:
			presenter.onShowSettings();
			break;
		case MENU_PROFILE:
			presenter.onShowProfile();
			break;
		default:
			bResult = false;
			break;
		}

		return bResult;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
