/*
 * Activity screen that lists an event's sessions and shows one session's details and notes, acting
 * as the view side of an EventSessionListPresenter. onCreate builds the adapter, wires the
 * widgets, then creates the presenter. Taps, date picks, search text and note edits go to the
 * presenter, which calls back into setEventData, refreshSessionList, showSelectedSpecSession and
 * similar methods to fill the UI. The type stored by setSessionsType decides which title, filter
 * row and buttons ControlViews shows. The fields sessionID, mySession and theSubTab carry the
 * selected session across tab switches and the back key, and theSubTab 11 marks session details
 * shown on the list slot.
 */
package com.bradetia.AMDRT.client.screens;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.CFUtils;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.data.entity.Session;
import com.bradetia.IMDRT.data.object.EnumMDRT;
import com.bradetia.IMDRT.iview.IEventSessionListView;
import com.bradetia.IMDRT.presenter.EventPresenter;
import com.bradetia.IMDRT.presenter.EventSessionListPresenter;
import com.bradetia.IMDRT.utils.StringUtilis;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class EventSessionListView extends EventView implements IEventSessionListView, IAView   {
	static final int DATE_DIALOG_ID = 0; //dialogs unique ID
	/**
	 * Slot indices used with the TS3 slot methods; SLOT_SESSIONS_LIST holds the list, or one
	 * session's details while theSubTab is 11.
	 */
	static final int SLOT_SECOND = 2;
	static final int SLOT_SESSIONS_LIST = 1;
	
	/**
	 * When false, initAndSetUI keeps whatever layout is already set instead of loading
	 * event_session_list.
	 */
	protected boolean setContentView=true;
			
	
	ListView list;
	
	EventSessionListPresenter presenter;
	
	//keep last selected date
	Date lastDate=new Date();
	final int dateParseFormat=DateFormat.MEDIUM; 
	
	/**
	 * Turns a picked date into a Calendar for the presenter; monthOfYear is 0-based like
	 * Calendar.MONTH, and the time of day stays that of the moment of picking. The date is also
	 * kept in lastDate so the picker opens on it next time it is built.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
            	
                Calendar cal=Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                lastDate=cal.getTime();
                
                //call presenter
                presenter.onDateSelected(cal);
            }
        };        
    //each screen's own list
	private Vector<SessionViewListItem> thelistData=new Vector<SessionViewListItem>();
	/**
	 * Built over thelistData, so list click positions index the same vector that refreshList
	 * fills.
	 */
	SessionViewListAdapter adapter;
	    
	Button bt_filter;
	Button bt_unfilter;
	ImageButton ibt_search_sessions;
	ImageButton ibt_floor_plan;
	ImageButton ibt_send_notes;
	ImageButton ibt_add_session;
	LinearLayout ll_filter_date;
	LinearLayout ll_my_toolbar;
	EditText et_notes;
	TextView tv_notes_session_title;
	/**
	 * True only while a date filter is shown on the buttons; set by setSelectedFilter.
	 */
	boolean filterON=false;
	
	@SuppressWarnings("unchecked")
	private Vector<Session> theList = new Vector<Session>();
	/**
	 * Set by the presenter through setSessionsType; compared with EnumMDRT.SessionTypes.My and cZ,
	 * and any other value gets the plain sessions layout.
	 */
	int SessionsType;
	/**
	 * Last session shown in detail; when non-null, going from notes back to the list keeps its
	 * details open.
	 */
	Session mySession=null;
	/**
	 * -1 until a session is shown; read at tap time by the twitter button and by subclass buttons.
	 */
	protected int sessionID=-1;
	
	@Override
    public void onCreate( Bundle icicle )
    {
        super.onCreate( icicle );
        AppGlobal.getInstance().setContext(this);
        
        //instantiate the adapter
        adapter= new SessionViewListAdapter(this, thelistData);
        // Listeners set in initAndSetUI read presenter only when they fire, so creating it
        // afterwards works; the adapter must exist first because initAndSetUI attaches it to the
        // list.
        initAndSetUI();
        initializePresenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	// Back while a session's details cover the list closes the details: theSubTab returns to 1
    	// and the list slot is reselected. The key is consumed in this state, so the activity
    	// stays open.
    	if (keyCode==KeyEvent.KEYCODE_BACK && currentSelectedSlog==SLOT_SESSIONS_LIST && theSubTab==11) 
    	{
    		if(TS3ButtonClicked(SLOT_SESSIONS_LIST)){
    			
    		theSubTab=1; 
    		setSelectedTS3Slot(SLOT_SESSIONS_LIST,true);
    		}
    		return true;
    	}
    	return super.onKeyDown(keyCode, msg);
    }

	
	@Override
	public void initAndSetUI() {    	
		if(setContentView) 
		setContentView(R.layout.event_session_list);
		list=(ListView)findViewById(R.id.lv_sessions_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> aview, View view, int position, long id) {
				// Position indexes thelistData, the vector the adapter displays.
				SessionViewListItem item=thelistData.elementAt(position);
				if(item!=null) presenter.onSessionSelected(item.sessionID);
			}
		});
		
		bt_filter=(Button)findViewById(R.id.bt_session_filter_date);
		if (bt_filter!=null){
			bt_filter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Handled by onCreateDialog, which builds the date picker.
					showDialog(DATE_DIALOG_ID);
				}
			});
		}
		bt_unfilter=(Button)findViewById(R.id.bt_session_unfilter);
		if(bt_unfilter!=null){
			bt_unfilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A null date clears the filter; the presenter answers through
					// setSelectedFilter, which hides this button again.
					presenter.onDateSelected(null);
				}
			});
			// Hidden until a date filter is active.
			bt_unfilter.setVisibility(View.GONE);
		}
		
		ibt_search_sessions=(ImageButton)findViewById(R.id.ibt_sessions_search);
		if (ibt_search_sessions!=null){
			ibt_search_sessions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					 showSearchWindow();
				}
			});
		}
		
		ibt_floor_plan=(ImageButton)findViewById(R.id.ibt_floor_plan);
		if (ibt_floor_plan!=null){
			ibt_floor_plan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					 presenter.ShowPlansToSelect();
				}
			});
		}				
		ibt_add_session=(ImageButton)findViewById(R.id.ibt_add_session);
		if (ibt_add_session!=null){
			ibt_add_session.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					 presenter.openSession(-1);
				}
			});
		}
		
		ibt_send_notes=(ImageButton)findViewById(R.id.ibt_send_notes);
		if (ibt_send_notes!=null){
			ibt_send_notes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try{  
					// Subject joins the event title and the session label minus the "Take notes: "
					// prefix added by setSelectedSessionTitleForNotes; for example event "Expo"
					// and label "Take notes: Keynote" give "Expo, Keynote".
					Intent mailer = new Intent(Intent.ACTION_SEND);
					  mailer.setType("text/message");
					  mailer.putExtra(Intent.EXTRA_EMAIL, new String[]{""});  		  
					  mailer.putExtra(Intent.EXTRA_SUBJECT, 
							  ((currentEvent!=null)?(currentEvent.getTitle()+", "):"")+
							  tv_notes_session_title.getText().toString().replace("Take notes: ", ""));
					  mailer.putExtra(Intent.EXTRA_TEXT   , et_notes.getText().toString());
					  startActivity(Intent.createChooser(mailer, "Email my notes..."));
					}catch(Exception ex){}
				}
			});
		}		
		
		et_notes=(EditText)findViewById(R.id.et_notes);
		if(et_notes!=null){
		    et_notes.addTextChangedListener(new TextWatcher() {
			       public void onTextChanged(CharSequence s, int start, int before, int count) {}
			       public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			       // Saves the whole notes text on every edit; setText calls in setEventData and
			       // showSelectedSpecSession also fire this, saving the text just loaded.
			       public void afterTextChanged(Editable s) {
			    	   presenter.saveEventNotes(et_notes.getText().toString());}});		
		}
		
		tv_notes_session_title=(TextView)findViewById(R.id.tv_notes_session_title);
		if(tv_notes_session_title!=null)tv_notes_session_title.setText("");
		
		
		ll_filter_date= (LinearLayout)findViewById(R.id.ll_sessions_date_filter);
		ll_my_toolbar= (LinearLayout)findViewById(R.id.ll_sessions_my_toolbar);
		
		// Base setup runs after this screen's lookups; initTS3Slots and setTitles follow so the
		// slot tabs get the "my schedule" and notes labels.
		super.initAndSetUI();
		initTS3Slots();
		changeTitles = true;
		setTitles(getString(R.string.evd_my_schedule),getString(R.string.str_notes),"");

		if (ibt_twitter!=null) ibt_twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sessionID is read at tap time, so it follows the session last passed to
				// showSelectedSpecSession.
				presenter.onTweetFeedForSession(sessionID);
			}
		});
		resetUI();
	}

	
	
	@Override
	public void resetUI() {
		super.resetUI();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case DATE_DIALOG_ID:
	        // The picker opens on lastDate, which is the current date until one has been picked.
	        Calendar cal=Calendar.getInstance();
	        cal.setTime(lastDate);
	        return new DatePickerDialog(this, 
	                    mDateSetListener, 
	                    cal.get(Calendar.YEAR), 
	                    cal.get(Calendar.MONTH), 
	                    cal.get(Calendar.DAY_OF_MONTH));
	    }
	    return null;
	}		
	
	@Override
	public void setSelectedFilter(Calendar filterDate) {
		//update buttons
		filterON=false;
		// filterON stays false when either button is missing.
		if(bt_filter ==null ||bt_unfilter==null ) return;
		if(filterDate==null){
			//unfilter
			bt_unfilter.setVisibility(View.GONE);
			bt_filter.setText(R.string.str_filter_by_date);
		}else{
			filterON=true;
			bt_unfilter.setVisibility(View.VISIBLE);
			// The filter button shows the active date in medium format, and the unfilter button
			// appears beside it.
			bt_filter.setText(CFUtils.fClientDate(filterDate, DateFormat.getDateInstance(DateFormat.MEDIUM)));
		}
	}

	@Override
	public void setSessionsType(int sessionsType) {
		SessionsType=sessionsType;
	}

	@Override
	public void initializePresenter() {
		// get the Presenter for instance
		{
			// EVENT_SESSIONS mode; EventSessionMyListView overrides this with EVENT_SESSIONS_MY.
			presenter = new EventSessionListPresenter(this, AppGlobal.getInstance().GC, EventPresenter.EVENT_SESSIONS );
			super.setPresenter(presenter);
		}
	}
	
	@Override
	public void incSessionVotes(final int sessionID, int rating, Double votesAvg, int total, boolean isVoted) {
		// Once the user has voted the vote button is hidden.
		ibt_vote.setVisibility(isVoted?View.GONE:View.VISIBLE);
		ShowRatings(rating, total, votesAvg);
	}
	
	@Override
	public void updateSessionCalendarLabel(int SessionID, boolean isAdded) {
	}

	@Override
	public void setEventData(Event newEvent) {
		super.setEventData(newEvent);
		
		if (newEvent!=null){	
			// Reapplies visibility for the current slot before refilling the list.
			ControlViews(currentSelectedSlog);
			
			// The sessions vector is cloned so the screen keeps its own copy of the element
			// references; a null vector gives an empty list.
			if(newEvent.DBSessions==null)theList=new Vector<Session>();
			else theList=(Vector<Session>)newEvent.DBSessions.clone();
			refreshList(thelistData, theList, adapter, null);		
			// On the second slot of a cZ screen the selected plan is shown straight away.
			if(SessionsType==EnumMDRT.SessionTypes.cZ && currentSelectedSlog==SLOT_SECOND) ShowPlan(presenter.GetSelectedPlan(true,false));
			if(SessionsType==EnumMDRT.SessionTypes.My && et_notes!=null){
				// Loads the notes of the session active for notes, or empty text when there is
				// none.
				et_notes.setText(newEvent.activeSessionForNotes==null || newEvent.activeSessionForNotes.Notes==null?"":newEvent.activeSessionForNotes.Notes.getNotes());
				presenter.getSelectedSessionTitleForNotes();
			}
		}	
	}

	@Override
	public void refreshSessionList(Event event) {
		if(event!=null){
			if(event.DBSessions==null)theList=new Vector<Session>();
			else theList=(Vector<Session>)event.DBSessions.clone();
			refreshList(thelistData, theList, adapter, null);		
		}
		
	}

	@Override
	protected boolean TS3ButtonClicked(int idx) {
		// Runs when a slot tab is tapped and always returns true, so the back-key branch in
		// onKeyDown always resets the sub tab.
		ControlViews(idx);
		if(SessionsType==EnumMDRT.SessionTypes.cZ && idx==SLOT_SECOND) ShowPlan(presenter.GetSelectedPlan(true,false));
		if(SessionsType==EnumMDRT.SessionTypes.My){
			presenter.getSelectedSessionTitleForNotes();
			// Going from notes (second slot) back to the list while a session is selected keeps
			// its details open instead of the bare list.
			if(idx==SLOT_SESSIONS_LIST && currentSelectedSlog==SLOT_SECOND && mySession!=null){
				theSubTab=11;
				leaveSubTabActive=true;
			}	
		}
		return true;
	}
	
	@Override
	protected void setSelectedTS3Slot(final int idx, boolean doChangeTab){
		super.setSelectedTS3Slot(idx, doChangeTab);
		if(SessionsType==EnumMDRT.SessionTypes.My && currentSelectedSlog==SLOT_SESSIONS_LIST && theSubTab==11){
			final ScrollView sv=(ScrollView) findViewById(R.id.sv_session_info);
			// Posting defers the scroll until the pending layout has run, so it lands at the top
			// of the new content.
			if (sv!=null) sv.post(new Runnable() { 
			    public void run() {                   
			    	sv.fullScroll(View.FOCUS_UP);      
			    }
			}); 
		}
	}
	
	/**
	 * Uses the toolbar views without null checks, so the layout must contain them. The first block
	 * sets title and toolbars per sessions type, the second adjusts buttons for the chosen slot;
	 * for cZ the filter row and my-toolbar keep their earlier visibility.
	 */
	private void ControlViews(int idx){
		if(SessionsType==EnumMDRT.SessionTypes.My) {
			tv_view_title.setText(R.string.evd_my_schedule);
			ll_filter_date.setVisibility(View.GONE);
			ll_my_toolbar.setVisibility(View.VISIBLE);
			ibt_search_sessions.setVisibility(View.GONE);
			ibt_add_session.setVisibility(View.VISIBLE);
			ibt_send_notes.setVisibility(View.GONE);
		}else if(SessionsType==EnumMDRT.SessionTypes.cZ) {
			tv_view_title.setText(R.string.evd_cz);
			ibt_search_sessions.setVisibility(View.VISIBLE);
			ibt_search_sessions.setVisibility(View.VISIBLE);
			ibt_floor_plan.setVisibility(View.GONE);

		}else{
			tv_view_title.setText(R.string.evd_sessions);
			ll_filter_date.setVisibility(View.VISIBLE);
			ll_my_toolbar.setVisibility(View.GONE);
			ibt_search_sessions.setVisibility(View.VISIBLE);
			ibt_add_session.setVisibility(View.GONE);
			ibt_send_notes.setVisibility(View.GONE);
		}
		if(idx==SLOT_SESSIONS_LIST){
			if(SessionsType==EnumMDRT.SessionTypes.My) {
				ibt_add_session.setVisibility(View.VISIBLE);
				ibt_send_notes.setVisibility(View.GONE);
				// Leaving the notes slot closes the soft keyboard opened there.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_notes.getWindowToken(), 0);
			}
			if(SessionsType==EnumMDRT.SessionTypes.cZ){ 
				ibt_search_sessions.setVisibility(View.VISIBLE);
				ibt_floor_plan.setVisibility(View.GONE);
			}
		}
		if(idx==SLOT_SECOND){ 
			if(SessionsType==EnumMDRT.SessionTypes.My) {
				ibt_add_session.setVisibility(View.GONE);
				ibt_send_notes.setVisibility(View.VISIBLE);
				
				// The notes slot focuses the editor and opens the keyboard for typing.
				et_notes.requestFocus();
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.showSoftInput(et_notes, 0);
			}
			if(SessionsType==EnumMDRT.SessionTypes.cZ){
				ibt_search_sessions.setVisibility(View.GONE);
				ibt_floor_plan.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onSearch(String text) {
		super.onSearch(text);
		// Keywords go to the presenter after the base search handling.
		presenter.onKeywords(text);
	}

	@Override
	public void setSelectedSessionTitleForNotes(String selectedSessionTitle) {
		// A blank title shows a single space; the prefix added otherwise is stripped again when
		// notes are mailed.
		if (StringUtilis.strIsEmptyOrWhiteSpace(selectedSessionTitle)) tv_notes_session_title.setText(" ");
		else tv_notes_session_title.setText("Take notes: "+selectedSessionTitle);
	}

	@Override
	public void afterAddToMySession(Session session) { 
		ibt_add2my.setVisibility(session.isMy()?View.GONE: View.VISIBLE);
		ibt_del2my.setVisibility(session.isMy()?View.VISIBLE:View.GONE);}

	@Override
	public void showSelectedSpecSession(Session s) {
		// Fills the detail pane for one session and switches the list slot into details state
		// (theSubTab 11) without changing tab; keeping s and its ID lets button handlers, the back
		// key and TS3ButtonClicked act on it later.
		mySession=s; //remember it
		
		sessionID=s.getSessionID();
		
		if(et_notes!=null){
			et_notes.setText(s.Notes==null?"":s.Notes.getNotes());
			presenter.getSelectedSessionTitleForNotes();
		}
		ibt_vote.setVisibility(s.isVoted() ? View.GONE : View.VISIBLE);
		// The user's own rating shows only if voted, otherwise 0, next to the vote count and
		// average.
		ShowRatings(s.isVoted()?s.getMyRating():0, s.getVotes(), s.getVotesAvg());
		ibt_add2my.setVisibility(s.isMy() ? View.GONE : View.VISIBLE);
		ibt_del2my.setVisibility(s.isMy() ? View.VISIBLE : View.GONE);
		ibt_edit_session.setVisibility(s.isCreated() ? View.VISIBLE : View.GONE);
		
				tv_session_title.setText(s .getTitle());
		// Start date in full format, upper-cased.
		tv_session_date.setText(CFUtils.fClientDate(s .getStartDate(), DateFormat.getDateInstance(DateFormat.FULL)).toUpperCase());
		tv_session_location.setText(s .getLocation());
		
		ibt_twitter.setVisibility(StringUtilis.strIsEmptyOrWhiteSpace(s.getTwitterMsg())?View.GONE: View.VISIBLE);
		
		String mime = "text/html";
		String encoding = "utf-8";
		String htmlText = 
				"<html><body>" +
					"<div style='padding: 5px;'>" +
						"<b>"+getString(R.string.x_description)+"</b>"+s .getDescription() +
					"</div>" +
				"</body></html>";					
		// The description is placed in an HTML body and loaded with a placeholder base URL; the
		// transparent background lets the screen show through.
		webView.loadDataWithBaseURL("fake://not/needed", htmlText, mime, encoding, "");
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setBackgroundColor(Color.TRANSPARENT);
        
        CFUtils.Time_Format_Props tfp =new CFUtils.Time_Format_Props();
        // Start and end strings are built by Time_Format_Props from both dates.
        tfp.fillProps(s.getStartDate(),s.getEndDate());
        tv_session_start.setText(tfp.start);
        tv_session_end.setText(tfp.end);
        // Attachments are cloned like the session list; null gives an empty list before
        // refreshAttachmentsList runs.
        if(s.SessionFiles==null)theSFList=new Vector<>();
		else theSFList=(Vector)s.SessionFiles.clone(); 
        refreshAttachmentsList();
        theSubTab=11;
        setSelectedTS3Slot(SLOT_SESSIONS_LIST, false);
		final ScrollView sv=(ScrollView) findViewById(R.id.sv_session_info);
		if (sv!=null) sv.post(new Runnable() { 
		    public void run() {                   
		    	sv.fullScroll(View.FOCUS_UP);      
		    }
		}); 	}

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
