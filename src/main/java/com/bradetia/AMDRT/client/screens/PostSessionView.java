/*
 * Screen for editing one session's title, description, location, and start and end date-time,
 * handing the entered values to a PostSessionPresenter on submit. onCreate builds a spinner
 * progress dialog, binds the views and creates the presenter. onResume asks the presenter to
 * restore state and refresh, and onPause asks it to save state. A Session reaches the fields
 * through setSessionData. The four date and time buttons share the ForStart flag, which picks the
 * Calendar field, S_Start or S_End, that the picker dialog reads from and its listener writes back
 * to. Every picker change relabels the buttons through formatDates.
 */
package com.bradetia.AMDRT.client.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.CFUtils;
import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.entity.Session;
import com.bradetia.IMDRT.iview.IPostSessionView;
import com.bradetia.IMDRT.presenter.PostSessionPresenter;

import java.text.DateFormat;
import java.util.Calendar;

public class PostSessionView extends Activity implements IAView, IPostSessionView{


	/**
	 * Dialog ids passed to showDialog and removeDialog, and switched on in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 1;
	static final int TIME_DIALOG_ID = 2;
	GlobalController GC = AppGlobal.getInstance().GC;
	ProgressDialog pd;

	TextView tv_title;
	TextView tv_desc;
	TextView tv_location;

	Button bt_start;
	Button bt_startT;
	Button bt_end;
	Button bt_endT;
	Button bt_submit;
	Button bt_cancel;
	
    PostSessionPresenter presenter;
    
    /**
     * True means the next picker edits S_Start, false means S_End. Each button sets it before
     * opening its dialog, and both onCreateDialog and the two listeners read it again.
     */
    boolean ForStart = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which initAndSetUI calls, because the platform
		// rejects window features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		{
			// Spinner dialog that the back key cannot cancel, shown and hidden only through
			// showProgress and hideProgress.
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Processing...");
			pd.setIndeterminate(true);
			pd.setCancelable(false);
		}
		initAndSetUI();
		// The presenter is created after the views are bound, so its calls back into this view
		// find them in place.
		initializePresenter();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initAndSetUI() {
		setContentView(R.layout.post_session);

		tv_title = (EditText)findViewById(R.id.et_session_title);
		tv_desc = (EditText)findViewById(R.id.et_session_description);
		tv_location = (EditText)findViewById(R.id.et_session_location);

		bt_start = (Button)findViewById(R.id.bt_session_start);
		bt_end = (Button)findViewById(R.id.bt_session_end);
		bt_startT = (Button)findViewById(R.id.bt_session_start_t);
		bt_endT = (Button)findViewById(R.id.bt_session_end_t);

		bt_start.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				ForStart = true;
				// removeDialog discards the cached dialog, so onCreateDialog runs again and the
				// picker opens on the chosen calendar's current value rather than the value from
				// its first showing.
				removeDialog(DATE_DIALOG_ID);
				showDialog(DATE_DIALOG_ID);
			}
		});
		bt_startT.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				ForStart = true;
				removeDialog(TIME_DIALOG_ID);
				showDialog(TIME_DIALOG_ID);
			}
		});
		bt_end.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				ForStart = false;
				removeDialog(DATE_DIALOG_ID);
				showDialog(DATE_DIALOG_ID);
			}
		});
		bt_endT.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				ForStart = false;
				removeDialog(TIME_DIALOG_ID);
				showDialog(TIME_DIALOG_ID);
			}
		});

		bt_submit = (Button)findViewById(R.id.bt_submit_new_session);
		bt_submit.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard for each of the three text fields before the presenter
				// acts on the input.
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tv_title.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(tv_desc.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(tv_location.getWindowToken(), 0);

				// The same Calendar instances that the pickers edit are passed, together with the
				// current text of the three fields.
				presenter.onSaveSession(
				tv_title.getText().toString(),
				tv_desc.getText().toString(),
				tv_location.getText().toString(),
				S_Start,
				S_End);
			}
		});

		bt_cancel = (Button)findViewById(R.id.bt_cancel_new_session);
		bt_cancel.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				closeSelf();
			}
		});

		// Clears the fields before the presenter fills them in onResume.
		resetUI();
	}

	@Override
	public void resetUI() {
		tv_title.setText("");
		tv_desc.setText("");
		tv_location.setText("");
		// Only the date labels are cleared here; the time labels keep the layout's text until
		// formatDates runs.
		bt_start.setText("");
		bt_end.setText("");
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// State is restored before the refresh runs, mirroring onSaveState in onPause.
		presenter.onRestoreState();
		presenter.onRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		presenter.onSaveState();
	}
	

	/**
	 * Start and end of the session, assigned in setSessionData.
	 */
	Calendar S_Start;
	Calendar S_End;

	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			// cal starts as a copy of the calendar being edited, so picking a date keeps its time
			// of day.
			Calendar cal = (Calendar) (ForStart ? S_Start : S_End).clone();
			// monthOfYear is zero-based like Calendar.MONTH, so it is set directly. For example, a
			// start of 9:30 on 3 March with 15 April picked becomes 9:30 on 15 April.
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			if(ForStart){
				// setTime copies the new moment into the field's existing Calendar rather than
				// replacing the reference.
				S_Start.setTime(cal.getTime());
			}else{
				S_End.setTime(cal.getTime());
			}
			formatDates();
		}
	};
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
			new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if(ForStart){
				// Only the hour and minute change; seconds and milliseconds keep what the calendar
				// already held.
				S_Start.set(Calendar.HOUR_OF_DAY, hourOfDay);
				S_Start.set(Calendar.MINUTE, minute);
			}else{
				S_End.set(Calendar.HOUR_OF_DAY, hourOfDay);
				S_End.set(Calendar.MINUTE, minute);
			}
			formatDates();
		}
	};

	@Override
	public void initializePresenter() {
		// The presenter receives the shared GlobalController and this activity as its
		// IPostSessionView.
		presenter = new PostSessionPresenter(AppGlobal.getInstance().GC, this);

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
	public void closeSelf() {
		finish();

	}

	@Override
	public void showNoTitleMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.str_session_not_full))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.dlg_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(tv_title, 0);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void setSessionData(Session session) {
		// A null session ends the screen instead of leaving the fields empty.
		if(session == null){
			closeSelf();
		}else{
			tv_title.setText(session.getTitle());
			tv_desc.setText(session.getDescription());
			tv_location.setText(session.getLocation());
			S_Start = session.getStartDate();
			S_End = session.getEndDate();
			formatDates();
		}
		
	}

	private void formatDates(){
		// Date labels use the default locale's medium date format and time labels its short time
		// format, each formatted by CFUtils.fClientDate.
		bt_start.setText(CFUtils.fClientDate(S_Start, 
				DateFormat.getDateInstance(DateFormat.MEDIUM)));
		bt_end.setText(CFUtils.fClientDate(S_End, 
				DateFormat.getDateInstance(DateFormat.MEDIUM)));
		bt_startT.setText(CFUtils.fClientDate(S_Start, 
				DateFormat.getTimeInstance(DateFormat.SHORT)));
		bt_endT.setText(CFUtils.fClientDate(S_End, 
				DateFormat.getTimeInstance(DateFormat.SHORT)));
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// A fresh Calendar takes only the chosen field's moment, so reading from it leaves
			// S_Start and S_End untouched.
			Calendar cal = Calendar.getInstance();
			if (ForStart)
				cal.setTime(S_Start.getTime());
			else
				cal.setTime(S_End.getTime());
			dialog = new DatePickerDialog(this, 
					mDateSetListener, 
					cal.get(Calendar.YEAR), 
					cal.get(Calendar.MONTH), 
					cal.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG_ID:
			cal = Calendar.getInstance();
			if (ForStart)
				cal.setTime(S_Start.getTime());
			else
				cal.setTime(S_End.getTime());
			// Whether the picker shows 24-hour or 12-hour time follows CFUtils.isDefault24H.
			dialog = new TimePickerDialog(this, 
					mTimeSetListener, 
					cal.get(Calendar.HOUR_OF_DAY), 
					cal.get(Calendar.MINUTE), 
					CFUtils.isDefault24H());
			break;
		}
		// Any id other than the two dialog ids yields null.
		return dialog;
	}
}
