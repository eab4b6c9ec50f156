/*
 * Drives an Android event screen whose state and navigation come from an EventPresenter: the
 * activity forwards lifecycle calls (restore and refresh on resume, save on pause), menu picks and
 * tab clicks to the presenter, and the presenter calls back to set tab visibility, event data and
 * the selected tab. A three-slot toolbar shows one content container at a time, picked from the
 * slot index and a sub-tab number. It also builds the session-attachment list, date-grouped
 * session lists through static helpers and a list adapter, star-rating displays with a rating
 * dialog, and a pop-up search bar that the BACK key closes. The presenter must be set through
 * setPresenter before the activity resumes.
 */
package com.bradetia.AMDRT.client.screens;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.CFUtils;
import com.bradetia.DebugVars;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.data.entity.Session;
import com.bradetia.IMDRT.data.entity.SessionFile;
import com.bradetia.IMDRT.iview.IEventView;
import com.bradetia.IMDRT.presenter.EventPresenter;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class EventView extends BaseView implements IEventView, IAView {

	/**
	 * Slot numbers for the different screen kinds; the same value is reused across kinds, so a
	 * number only has meaning for one screen.
	 */
	static final int SLOT_EVENT_INFO = 1;
	static final int SLOT_EVENT_SPEC_SESSIONS = 2;
	static final int SLOT_PARTNER_INFO = 1;
	static final int SLOT_SESSION_INFO = 1;
	static final int SLOT_SESSION_SPEAKERS = 2;
	static final int SLOT_SPEAKER_INFO = 1;

	// Event Tab UI related stuff
	protected int       currentSelectedSlog;
	protected String 	Title1;
	protected String 	Title2;
	protected String 	Title3;
	/**
	 * When true, setSelectedTS3Slot copies Title1, Title2 or Title3 into tv_view_title to match
	 * the shown slot.
	 */
	protected boolean   changeTitles;
				   
	/**
	 * Forces slot 1 to be shown whatever slot is requested.
	 */
	protected boolean 	noTabsShowFirst = false;
	
	// Tabs Buttons
	LinearLayout ts3_container1;
	LinearLayout ts3_container11;
	LinearLayout ts3_container2;
	LinearLayout ts3_container21;
	LinearLayout ts3_container3;
	
	TextView     tv_view_title;
	
	ImageButton ts3_button1;
	ImageButton ts3_button2;
	ImageButton ts3_button3;
	
	EventPresenter presenter;
	WebView 	   webView;
	BubblePB 	   pb;
	boolean        userChangingInput = true;
	
	/**
	 * Spinner dialog set up in onCreate.
	 */
	ProgressDialog pd;		

	ImageButton  ibt_search;
	LinearLayout ll_search_window;
	EditText     et_search;
	    
    Menu mMenu;
	    
	@Override 
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
		// Indeterminate and not cancelable, so while it is shown the user cannot dismiss it with
		// BACK.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("Loading...");
		pd.setIndeterminate(true);
		pd.setCancelable(false);
	}
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
       // BACK with the search bar open only closes the bar and clears its text, and returns true
       // so the activity is not finished; any other key, or BACK with the bar closed, goes to the
       // base class.
       boolean res = false; 
       // BACK closes an open search window first
	   if ((keyCode == KeyEvent.KEYCODE_BACK)  && searchWindowON()) 
	   {  
		   hideSearchWindow();
		   et_search.setText("");
		   res = true;  
	   } else  {  
		   // Otherwise continue as normal   
		   res = super.onKeyDown(keyCode, event);  
	   }  
       
       return res;  
    }  

	public void setPresenter(EventPresenter presenter) {
		this.presenter = presenter;
	}
	
	@Override
 	public void onConfigurationChanged(Configuration newConfig) {
 	    super.onConfigurationChanged(newConfig);
 	    
 	    userChangingInput = false;
 	    userChangingInput = true;
 	}
	
	@Override
	public void onResume ()
	{
		super.onResume ();
		// Restore comes before refresh, so the refresh works on the state the presenter saved in
		// onPause.
		presenter.onRestoreState();
		presenter.onRefresh();
	}
	
	@Override
	public void onPause ()
	{
		super.onPause ();
		presenter.onSaveState();
	}
	
	@Override
	public void initAndSetUI() {

		// Each try block swallows any exception, so a failed lookup stops the rest of its own
		// block but not the search-bar block below.
		pb = (BubblePB)findViewById(R.id.pb_event);
		try {
			tv_session_title = (TextView)findViewById(R.id.tv_session_title);
			tv_session_date = (TextView)findViewById(R.id.tv_session_date);
			tv_session_location = (TextView)findViewById(R.id.tv_session_location);
			webView = (WebView)findViewById(R.id.webViewSession);
			tv_session_start = (TextView)findViewById(R.id.tv_session_start3);
			tv_session_end = (TextView)findViewById(R.id.tv_session_end3);
			ll_atachments = (LinearLayout)findViewById(R.id.ll_atachments);
			lv_tweet_feed = (ListView)findViewById(R.id.lv_tweets);
			ibt_twitter = (ImageButton)findViewById(R.id.ibt_event_twitter);
			ll_ratings = (LinearLayout)findViewById(R.id.ll_ratings);
			ibt_edit_session = (ImageButton)findViewById(R.id.bt_edit_session);
			ibt_add2Cal = (ImageButton)findViewById(R.id.bt_add2cal);
			ibt_vote = (ImageButton)findViewById(R.id.ibt_vote);
			ibt_add2my = (ImageButton)findViewById(R.id.bt_add2my);
			ibt_del2my = (ImageButton)findViewById(R.id.bt_del2my);
			// The edit, add, remove and vote buttons start hidden.
			ibt_edit_session.setVisibility(View.GONE);
			ibt_add2my.setVisibility(View.GONE);
			ibt_del2my.setVisibility(View.GONE);
			ibt_vote.setVisibility(View.GONE);
			ibt_speakers = (ImageButton)findViewById(R.id.ibt_session_speakers);
		} catch(Exception e) {}

		try {
			ll_search_window  = (LinearLayout)findViewById(R.id.ll_search_window); 
			// The search bar is optional in the layout; without it et_search and ibt_search stay
			// null and the show, hide and search helpers do nothing.
			if (ll_search_window != null)
			{
				et_search  = (EditText)findViewById(R.id.et_search); 
				ibt_search = (ImageButton)findViewById(R.id.bt_search);
				ibt_search.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						  // it is for searching
						  String keyword = et_search.getText().toString();
						  onSearch(keyword);
					}
				});
			}
			
			// Starts with the search bar closed and the keyboard hidden.
			hideSearchWindow();
		} catch(Exception e) {}
	}
	
	@Override
	public void resetUI() {

	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known menu id goes to the matching presenter tab constant; unknown ids return
        // false, and the base-class result is not used.
        boolean ret = true;
        super.onOptionsItemSelected(item);
    	switch (item.getItemId()) {
    	case R.id.event_tab_menu_info:
    	    presenter.onGotoTab(EventPresenter.EVENT_INFO);
    		break;
    	case R.id.event_tab_menu_sessions:
    	    presenter.onGotoTab(EventPresenter.EVENT_SESSIONS);
    		break;
    		
    	case R.id.event_tab_menu_speakers:
    	    presenter.onGotoTab(EventPresenter.EVENT_SPEAKERS);
    		break;
    		
    	case R.id.event_tab_menu_partners:
    	    presenter.onGotoTab(EventPresenter.EVENT_PARTNERS);
    		break;
    		
    	case R.id.event_tab_menu_cz:
    	    presenter.onGotoTab(EventPresenter.EVENT_SESSIONS_CZ);
    		break;
    		
    	case R.id.event_tab_menu_my_schedule:
    	    presenter.onGotoTab(EventPresenter.EVENT_SESSIONS_MY);
    		break;
    		
    	case R.id.event_tab_menu_meetings:
    	    presenter.onGotoTab(EventPresenter.EVENT_MEETINGS);
    		break;
    		
   		default:
			ret = false;
			break;
		}
    	return ret;
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		// Kept so setMenus can apply tab flags that setEventTabsVisible receives after the menu
		// exists.
		mMenu = menu;
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.event_menu, menu);
	    
	    // Tab flags set before the menu existed are applied here.
	    setMenus();
	    
        // The flag comes from the debug setting.
        updateMenuOn = DebugVars.i().DEBUG; 
	    super.onCreateOptionsMenu(menu);
        return true;
	}
	
	/**
	 * Shows each tab item per its stored flag; meetings and tweet items are always hidden,
	 * whatever meetingsTab holds, and nothing happens before onCreateOptionsMenu has stored the
	 * menu.
	 */
	protected void setMenus()
	{
		if (mMenu != null)
		{
			MenuItem mitem = mMenu.findItem(R.id.event_tab_menu_info);
			if (mitem != null) mitem.setVisible(infoTab);
			
			mitem = mMenu.findItem(R.id.event_tab_menu_sessions);
			if (mitem != null) mitem.setVisible(sessionsTab);
			
			mitem = mMenu.findItem(R.id.event_tab_menu_speakers);
			if (mitem != null) mitem.setVisible(speakersTab);
			
			mitem = mMenu.findItem(R.id.event_tab_menu_partners);
			if (mitem != null) mitem.setVisible(partnersTab);
			
			mitem = mMenu.findItem(R.id.event_tab_menu_meetings);
			if (mitem != null) mitem.setVisible(false);
			
			mitem = mMenu.findItem(R.id.event_tab_menu_my_schedule);
			if (mitem != null) mitem.setVisible(myScheduleTab);  			
			
			mitem = mMenu.findItem(R.id.event_tab_menu_cz);
			if (mitem != null) mitem.setVisible(czScheduleTab); 
			
			mitem = mMenu.findItem(R.id.event_tab_menu_tweet);
			if (mitem != null) mitem.setVisible(false);
		}
	}

	@Override
	public void initializePresenter() {
				
	}

	/**
	 * Stores the event only; no view is updated here.
	 */
	@Override
	public void setEventData(Event event) {
		currentEvent = event;
	}
	
	Event currentEvent;

	@Override
	public void closeSelf() {
		finish();
	}

	@Override
	public void showProgress() {

	}

	@Override
	public void hideProgress() {

	}

	boolean infoTab = false;
	boolean sessionsTab = false;
	boolean speakersTab = false;
	boolean partnersTab = false;
	boolean meetingsTab = false;
	boolean myScheduleTab = false;
	boolean czScheduleTab = false;

	/**
	 * The flags are stored first so the call works before the menu exists; setMenus applies them
	 * now if it can, or onCreateOptionsMenu applies them later.
	 */
	@Override
	public void setEventTabsVisible(boolean infoTab, boolean sessionsTab,
			boolean speakersTab, boolean partnersTab, boolean meetingsTab, 
			boolean myScheduleTab, boolean czScheduleTab) {
		this.infoTab = infoTab; 
		this.sessionsTab = sessionsTab;
		this.speakersTab = speakersTab;
		this.partnersTab = partnersTab;
		this.meetingsTab = meetingsTab;
		this.myScheduleTab = myScheduleTab;
		this.czScheduleTab = czScheduleTab;
		
		setMenus(); 
	} 
	
	/**
	 * Hook run on each toolbar button click; returning false stops the slot change. Here it always
	 * allows it.
	 */
	protected boolean TS3ButtonClicked(int idx) {
		return true;
	}

	/**
	 * Finds the toolbar containers and buttons, attaches one click listener per button that is
	 * present, and shows slot 1 without telling the presenter.
	 */
	protected void initTS3Slots() {
		ts3_container1  = (LinearLayout)findViewById(R.id.ts3_container1);
		ts3_container11  = (LinearLayout)findViewById(R.id.ts3_container11);

		ts3_container2  = (LinearLayout)findViewById(R.id.ts3_container2);  
		ts3_container21  = (LinearLayout)findViewById(R.id.ts3_container21);
	        
		ts3_container3  = (LinearLayout)findViewById(R.id.ts3_container3);

		// set title
		tv_view_title = (TextView)findViewById(R.id.tv_view_title);
	        
		// define listeners
		ts3_button1 = (ImageButton)findViewById(R.id.ts3_button1);
   		if (ts3_button1 != null) {
   		    View.OnClickListener iconl1 = new View.OnClickListener() { 
   		        public void onClick(View v) { 
   		        	if (TS3ButtonClicked(1)) {
   		        		
   		        		// leaveSubTabActive is a one-shot flag: the next click keeps the current
   		        		// sub-tab and clears the flag, and any later click resets to sub-tab 1.
   		        		if (leaveSubTabActive) {
   		        			// keep the current sub tab once
   		        			leaveSubTabActive = false;
   		        		} else 
	        			    theSubTab = 1;
	        			setSelectedTS3Slot(1, true);
	        		}
    			};        
	        };
	        
	        ts3_button1.setOnClickListener(iconl1);
		}
		        
		ts3_button2 = (ImageButton)findViewById(R.id.ts3_button2);
    	if (ts3_button2 != null) {
   		    View.OnClickListener iconl2 = new View.OnClickListener() { 
   		        public void onClick(View v) { 
   		        	if (TS3ButtonClicked(2)) {
   		        		if (leaveSubTabActive) {
   		        			// keep the current sub tab once
   		        			leaveSubTabActive = false;
   		        		} else 
	        			    theSubTab = 1;
	        			setSelectedTS3Slot(2, true);
	        		}
    			};        
	        };
	        
    		ts3_button2.setOnClickListener(iconl2);
    	}
		        
		ts3_button3 = (ImageButton)findViewById(R.id.ts3_button3);
    	if ((ts3_button3 != null) && (ts3_button3 != null))
   		{ 
   		    View.OnClickListener iconl3 = new View.OnClickListener() { 
   		        public void onClick(View v) { 
   		        	if (TS3ButtonClicked(3)) {
   		        		if (leaveSubTabActive) {
   		        			// keep the current sub tab once
   		        			leaveSubTabActive = false;
   		        		} else 
   		        			theSubTab = 1;
	        			setSelectedTS3Slot(3, true);
	        		}
    			};        
	        };
	        
	        ts3_button3.setOnClickListener(iconl3); 
		}
	        
		// setSelectedTS3Slot sets visibility on ts3_container1 and ts3_container2 without a null
		// check, so the layout must contain both.
		setSelectedTS3Slot(1, false);
	}
	
	protected void setTitles(String t1, String t2, String t3)
	{
		Title1 = t1; Title2 = t2; Title3 = t3;
	}
	
	/**
	 * Shows one slot: picks the effective index, colours the buttons, sets the title if enabled,
	 * toggles the containers, and with remember reports the effective index to the presenter.
	 */
	protected void setSelectedTS3Slot(int selectedTS3, boolean remember) {
		currentSelectedSlog = selectedTS3; 
			
		int idx  = selectedTS3;
		// Falls back to slot 1 when slot 1 is forced, when the toolbar layout is missing, or when
		// the requested slot's container is absent. Example: a request for 3 with ts3_container3
		// null shows slot 1, and the presenter stores 1, while currentSelectedSlog keeps 3.
		if (noTabsShowFirst) idx = 1;
		
		if (ts3_container1 == null) idx = 1;
		// check if they may follow
		if (
				((ts3_container2 == null) && (idx == 2)) ||
				((ts3_container3 == null) && (idx == 3))
			)
			idx = 1;
			
		if (ts3_button1 != null)
			ts3_button1.setBackgroundResource((idx == 1)?R.color.button_toolbar_selected:R.color.button_toolbar);
		if (ts3_button2 != null)
			ts3_button2.setBackgroundResource((idx == 2)?R.color.button_toolbar_next_selected:R.color.button_toolbar_next);
		if (ts3_button3 != null)
			ts3_button3.setBackgroundResource((idx == 3)?R.color.button_toolbar_next_selected:R.color.button_toolbar_next);
		
		if (changeTitles)
		{
			if (tv_view_title != null)
		switch (idx)
		{
		case 1:
			tv_view_title.setText(Title1);
			break;
		case 2:
				tv_view_title.setText(Title2);
			break;
		case 3:
					tv_view_title.setText(Title3);
		    break; 
		}
		}
		 
		// Slots 1 and 2 each have a main container (sub-tab 1) and an alternate one (sub-tab 11 or
		// 21); any other sub-tab value hides both. Slot 3 has a single container.
		ts3_container1.setVisibility(((idx == 1) && (theSubTab == 1))?View.VISIBLE:View.GONE);
		if (ts3_container11 != null)
			ts3_container11.setVisibility(((idx == 1) && (theSubTab == 11))?View.VISIBLE:View.GONE);

		ts3_container2.setVisibility(((idx == 2) && (theSubTab == 1))?View.VISIBLE:View.GONE);
		if (ts3_container21 != null)
			ts3_container21.setVisibility(((idx == 2) && (theSubTab == 21))?View.VISIBLE:View.GONE);
		if (ts3_container3 != null)
			ts3_container3.setVisibility((idx == 3)?View.VISIBLE:View.GONE);
	    
	    if (remember)
			presenter.rememberSelectedTab(idx);
	}

	@Override
	public void restoreSelectedTab(int selectedTS3) {
		// Restoring reopens the tab's own list and does not report the tab back to the presenter.
		theSubTab = 1;
		setSelectedTS3Slot(selectedTS3, false);
	}

	LinearLayout ll_atachments;
	/**
	 * Set once the attachment list has been built into ll_atachments.
	 */
	protected boolean SFListOK = false;
    protected Vector<SessionFile> theSFList = new Vector<SessionFile>();
	
	/**
	 * Rebuilds the attachment views from theSFList, putting a separator before each entry; nothing
	 * is built when the layout has no attachment container.
	 */
	protected void refreshAttachmentsList() 
	{
		if (ll_atachments != null)
		{
           ll_atachments.removeAllViews();
		
	       LayoutInflater mInflater = LayoutInflater.from(this);
	       for (int i = 0; i < theSFList.size(); i++)
	       {
	    	   LinearLayout llsep = (LinearLayout)mInflater.inflate(R.layout.separator, null);
	    	   llsep.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    	   ll_atachments.addView(llsep);
	    	   
	           final SessionFile sFile = theSFList.get(i);
			   
			   LinearLayout llSA = (LinearLayout)mInflater.inflate(R.layout.session_attachment, null);
			   TextView tv_title = (TextView)llSA.findViewById(R.id.tv_attachment_title);
			   tv_title.setText(sFile.getTitle());
			   TextView tv_desc = (TextView)llSA.findViewById(R.id.tv_attachment_desc);
			   tv_desc.setText(sFile.getDescription().trim()); 
			   
	           ImageView im_icon = (ImageView)llSA.findViewById(R.id.im_icon);
	           // File type codes pick the icon: 0 and 4 share the PDF icon, 1 image, 2 document, 3
	           // presentation, and any other value the generic icon.
	           switch (sFile.getFileType()) {
	        
	           case 0:
	           case 4:
	        	   im_icon.setImageResource(R.drawable.ico_pdf);
    		      break;
	        		 
	           case 1:
	        	   im_icon.setImageResource(R.drawable.ico_img);
    		      break;
	        		 
	           case 2:
	        	   im_icon.setImageResource(R.drawable.ico_doc);
   		          break;
	        		 
	           case 3:
	        	   im_icon.setImageResource(R.drawable.ico_ppt);
   		        break;
	        		 
	           default:
	        	   im_icon.setImageResource(R.drawable.ico_x);
		            break;
		        	 
	           }
		    
		       llSA.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	    
    	       // The file URL is stored on the row under the layout id as tag key, and the click
    	       // listener reads it back to open it with an ACTION_VIEW intent.
    	       llSA.setTag(R.layout.session_attachment, sFile.getFileUrl());
    	       llSA.setOnClickListener(new View.OnClickListener() 
    	       {   
    	    	   public void onClick(View v)
    	    	   {
    	    		   LinearLayout ll = (LinearLayout)v;
    	    		   String url = (String)ll.getTag(R.layout.session_attachment);
    	    		   Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
    	    			startActivity(intent);
    	    	   };
    	       });
    	   
    	       llSA.setVisibility(View.VISIBLE);
	    	   ll_atachments.addView(llSA);
	       }
		
	       SFListOK = true;
       }
	}
	
	/**
	 * One row of a session list: either a date separator using only date, or a session with its
	 * title, formatted start and end, and whether it is in the user's own schedule.
	 */
	public static class SessionViewListItem
	{
		String title;
		String start;
		String end;
		String topLStart = "A";
		String topLEnd = "A"; 
		boolean ampmVisible = true;
		boolean my;
		String  date;
		boolean isSepar;
		int    sessionID;
	}
	
	/**
	 * Refills thelistData from theList: sessions are sorted and grouped under date separators by
	 * compileGroups, items whose fitsFilter is false are dropped, and times are formatted through
	 * CFUtils.Time_Format_Props before the adapter is told to redraw.
	 */
	public static void refreshList(Vector<SessionViewListItem> thelistData, Vector<Session> theList, 
			                       SessionViewListAdapter adapter, Boolean listOk) {
	    thelistData.clear();
	    
	    Vector<Session> compList = compileGroups(theList); 
	    
		// for all
		for (int i = 0; i < compList.size(); i++)
		{
			Session session = compList.get(i); 
			if (session.fitsFilter) {
				SessionViewListItem dItem = new SessionViewListItem (); 
				// Separators carry only the date string; all other fields keep their defaults.
				if (session._asSeparator) {
					dItem.isSepar = true;
					dItem.date = session._sepDate ;
				} else {
					dItem.isSepar = false;
					dItem.sessionID = session.getSessionID(); 
					dItem.title = session.getTitle(); 
					CFUtils.Time_Format_Props tfp = new CFUtils.Time_Format_Props();
					tfp.fillProps(session.getStartDate(), session.getEndDate());
				    dItem.start = tfp.start;
					dItem.end = tfp.end;
					dItem.topLStart = tfp.topLStart;
					dItem.topLEnd = tfp.topLEnd;
					dItem.ampmVisible = tfp.ampmVisible;
					dItem.my = session.isMy();
				}
				thelistData.addElement(dItem);
			}
		 }
		 adapter.notifyDataSetChanged();
		
		 if (listOk != null) 
			listOk = true;
	}
	
	/**
	 * Sorts theList in place by start time, then emits, for each distinct day in order, a
	 * separator followed by all sessions of that day. Example: Monday 9:00, Tuesday 10:00 and
	 * Monday 14:00 become separator Monday, 9:00, 14:00, separator Tuesday, 10:00.
	 */
	public static Vector<Session> compileGroups(Vector<Session> theList) {
		Collections.sort(theList, new SessionDateComparator());

		Vector<Session> compiled = new Vector<Session>(); 
		
		// separate 
		Vector<String> dates = new Vector<String>();
		for (int i = 0; i < theList.size(); i++) {
			Session session = theList.get(i); 
			// Days are compared as full, upper-cased, locale-formatted date strings, so two
			// sessions share a group when those strings are equal.
			String date = CFUtils.fClientDate(session.getStartDate(), DateFormat.getDateInstance(DateFormat.FULL)).toUpperCase();
			// A day gets a separator only if at least one session on it fits the filter, but the
			// inner loop adds every session of that day, filtered or not; refreshList drops the
			// non-fitting ones later.
			if ((dates.indexOf(date)) == -1)
				if (session.fitsFilter) dates.add(date);
		}
		
		for (int i = 0; i <dates.size(); i++) {
			Session sess = new Session(true);
			sess._asSeparator = true;
			sess._sepDate = dates.get(i);
			compiled.add(sess);
			// now let's add all sessions for that date
            for (int j = 0; j < theList.size(); j++) {
				Session _sess = theList.get(j); 
				String date = CFUtils.fClientDate(_sess.getStartDate(), DateFormat.getDateInstance(DateFormat.FULL)).toUpperCase();
				if (StringUtilis.strEqual(date, sess._sepDate)) { 					
					compiled.add(_sess); 
				}
            }
		}
		
		return compiled;
	}
	
	/**
	 * Fills two five-star rows: one for the user's own rating and one for the average rating,
	 * rounded to whole stars.
	 */
	protected void ShowRatings(int myrate, int people, Double rate) {
	    // Round to whole stars
	    rate = new Double(Math.round(rate.doubleValue()));
	    ImageView s1 = (ImageView)findViewById(R.id.im_s1);
	    ImageView s2 = (ImageView)findViewById(R.id.im_s2);
	    ImageView s3 = (ImageView)findViewById(R.id.im_s3);
	    ImageView s4 = (ImageView)findViewById(R.id.im_s4);
	    ImageView s5 = (ImageView)findViewById(R.id.im_s5);

	    ImageView sg1 = (ImageView)findViewById(R.id.im_sg1);
	    ImageView sg2 = (ImageView)findViewById(R.id.im_sg2);
	    ImageView sg3 = (ImageView)findViewById(R.id.im_sg3);
	    ImageView sg4 = (ImageView)findViewById(R.id.im_sg4);
	    ImageView sg5 = (ImageView)findViewById(R.id.im_sg5);

	    ImageView s1a = (ImageView)findViewById(R.id.im_s1a);
	    ImageView s2a = (ImageView)findViewById(R.id.im_s2a);
	    ImageView s3a = (ImageView)findViewById(R.id.im_s3a);
	    ImageView s4a = (ImageView)findViewById(R.id.im_s4a);
	    ImageView s5a = (ImageView)findViewById(R.id.im_s5a);

	    ImageView sg1a = (ImageView)findViewById(R.id.im_sg1a);
	    ImageView sg2a = (ImageView)findViewById(R.id.im_sg2a);
	    ImageView sg3a = (ImageView)findViewById(R.id.im_sg3a);
	    ImageView sg4a = (ImageView)findViewById(R.id.im_sg4a);
	    ImageView sg5a = (ImageView)findViewById(R.id.im_sg5a);

	    // Filled star k shows when the rating is at least k, and grey star k shows when the rating
	    // is below 6 - k, so for ratings from 0 to 5 the row always totals five stars. Example:
	    // myrate 2 shows s1, s2, sg1, sg2 and sg3.
	    s1.setVisibility((myrate >= 1)?View.VISIBLE:View.GONE);
	    s2.setVisibility((myrate >= 2)?View.VISIBLE:View.GONE);
	    s3.setVisibility((myrate >= 3)?View.VISIBLE:View.GONE);
	    s4.setVisibility((myrate >= 4)?View.VISIBLE:View.GONE);
	    s5.setVisibility((myrate >= 5)?View.VISIBLE:View.GONE);

	    sg1.setVisibility((myrate < 5)?View.VISIBLE:View.GONE);
	    sg2.setVisibility((myrate < 4)?View.VISIBLE:View.GONE);
	    sg3.setVisibility((myrate < 3)?View.VISIBLE:View.GONE);
	    sg4.setVisibility((myrate < 2)?View.VISIBLE:View.GONE);
	    sg5.setVisibility((myrate < 1)?View.VISIBLE:View.GONE);

	    s1a.setVisibility((rate >= 1)?View.VISIBLE:View.GONE);
	    s2a.setVisibility((rate >= 2)?View.VISIBLE:View.GONE);
	    s3a.setVisibility((rate >= 3)?View.VISIBLE:View.GONE);
	    s4a.setVisibility((rate >= 4)?View.VISIBLE:View.GONE);
	    s5a.setVisibility((rate >= 5)?View.VISIBLE:View.GONE);

	    sg1a.setVisibility((rate < 5)?View.VISIBLE:View.GONE);
	    sg2a.setVisibility((rate < 4)?View.VISIBLE:View.GONE);
	    sg3a.setVisibility((rate < 3)?View.VISIBLE:View.GONE);
	    sg4a.setVisibility((rate < 2)?View.VISIBLE:View.GONE);
	    sg5a.setVisibility((rate < 1)?View.VISIBLE:View.GONE);

	    TextView tv_people = (TextView)findViewById(R.id.tv_avg_rating_people);
	    tv_people.setText(new StringBuilder(String.valueOf(people)).append(" People").toString());
    }
	
	/**
	 * Stores the handler that the dialog's rate button calls, then shows a new rating dialog.
	 */
	protected void ShowRatingInput(RatingHandler rHandler) {
		this.rHandler = rHandler;
		Dialog dlg = createRatingDialog();
		if (dlg != null)  
			dlg.show();
	}
	
	Button bt_rate;
	Button bt_cancel;
	RatingBar rBar;
	RatingHandler rHandler;
	
	public interface RatingHandler {
		void onRate(int rate);
	}
	
	/**
	 * Builds a new cancelable dialog on each call and replaces rBar, bt_rate and bt_cancel with
	 * its views.
	 */
	protected Dialog createRatingDialog() {
		final Dialog dialog = new Dialog(this);

		dialog.setContentView(R.layout.rating_rate);

		dialog.setCancelable(true);
	    
	    rBar = (RatingBar)dialog.findViewById(R.id.ratingBar);
	    
	    bt_rate = (Button)dialog.findViewById(R.id.bt_rate);
		bt_rate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A rating below one star leaves the dialog open and calls nothing.
				if (rBar.getRating() < 1) return;
				
				// The cast drops any fraction, so a 3.5 rating is passed on as 3.
				if (rHandler != null)
				    rHandler.onRate((int)rBar.getRating());
				dialog.dismiss();
			}
		});
		
	    bt_cancel = (Button)dialog.findViewById(R.id.bt_rate_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	    return dialog;
	}
	
	
	/**
	 * Orders sessions by start Calendar, earliest first; any element that is not a Session fails
	 * with a ClassCastException.
	 */
	public static class SessionDateComparator implements Comparator {
		@Override
		public int compare(Object sess1, Object sess2) {
			Calendar d1 = ((Session)sess1).getStartDate();
			Calendar d2 = ((Session)sess2).getStartDate();
			return d1.compareTo(d2);
		}
	}
	
	/**
	 * Adapter over a shared SessionViewListItem vector; refreshList changes that vector in place
	 * and then calls notifyDataSetChanged.
	 */
	public class SessionViewListAdapter extends BaseAdapter
	{
		Vector<SessionViewListItem> thelistData;

		private LayoutInflater mInflater;
		
		public SessionViewListAdapter(Context context, Vector<SessionViewListItem> thelistData)
		{
			mInflater = LayoutInflater.from(context);
			this.thelistData = thelistData;
		}
		
		@Override
		public int getCount() 
		{
		    return thelistData.size();
		}
		
		@Override
		public Object getItem(int i) 
		{
		    return thelistData.get(i);
		}
		
		@Override
		public long getItemId(int i) 
		{
		    // The row id is just the position.
		    return i;
		}
		
		 @Override
	    public boolean isEnabled(int position) {
	        // Separator rows cannot be selected or clicked.
	        if (thelistData.get(position).isSepar) { 
	            return false;
	        }
	        return true;
	    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			// Rows are recycled: the holder is created with a new view and read back from its tag
			// when the view is reused.
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.event_session_list_item, null);
				holder = new ViewHolder();
				holder.ll1  = (LinearLayout)convertView.findViewById(R.id.ll_event_session_list_item);
				holder.ll2  = (LinearLayout)convertView.findViewById(R.id.ll_event_session_list_item2);				
				
				holder.llgroup  = (LinearLayout)convertView.findViewById(R.id.ll_event_session_list_separator);
				holder.tv_group_date  = (TextView)convertView.findViewById(R.id.tv_session_group_date);
				holder.tv_title = (TextView)convertView.findViewById(R.id.tv_session_title);
				holder.tv_start = (TextView)convertView.findViewById(R.id.tv_session_start);
				holder.tv_end = (TextView)convertView.findViewById(R.id.tv_session_end);
				holder.im_my = (ImageView)convertView.findViewById(R.id.im_session_my);
				holder.im_not_my = (ImageView)convertView.findViewById(R.id.im_session_not_my);

				holder.tv_title2 = (TextView)convertView.findViewById(R.id.tv_session_title2);
				holder.tv_start2 = (TextView)convertView.findViewById(R.id.tv_session_start2);
				holder.tv_end2 = (TextView)convertView.findViewById(R.id.tv_session_end2);
				holder.im_my2 = (ImageView)convertView.findViewById(R.id.im_session_my2);
				holder.im_not_my2 = (ImageView)convertView.findViewById(R.id.im_session_not_my2);
			    
			    convertView.setTag(holder);
		    } else {
				holder = (ViewHolder)convertView.getTag();
			}
	        
			SessionViewListItem dItem = thelistData.get(position);
			
			// Both row layouts get the same data, and visibility below decides which one shows.
			holder.tv_title.setText(dItem.title);
			holder.tv_start.setText(dItem.start);
			holder.tv_end.setText(dItem.end);

			holder.tv_title2.setText(dItem.title);
			holder.tv_start2.setText(dItem.start);
			holder.tv_end2.setText(dItem.end);
			
			holder.tv_group_date.setText(dItem.date);
			// The date header is visible only for separator rows, and it is hidden again when a
			// recycled view is reused for a session.
			holder.llgroup.setVisibility((dItem.isSepar)?View.VISIBLE:View.GONE);

		    if (dItem.my) {
				holder.im_my.setVisibility(View.VISIBLE);
				holder.im_my2.setVisibility(View.VISIBLE);
				holder.im_not_my.setVisibility(View.GONE);
				holder.im_not_my2.setVisibility(View.GONE);
			} else {
				holder.im_my.setVisibility(View.GONE);
				holder.im_my2.setVisibility(View.GONE);
				holder.im_not_my.setVisibility(View.VISIBLE);
				holder.im_not_my2.setVisibility(View.VISIBLE);
			}
		    
		    // alternate row layouts for even and odd positions
		    if ((position % 2) == 0)
		    {
		    	holder.ll1.setVisibility(View.GONE);
		    	holder.ll2.setVisibility((dItem.isSepar)?View.GONE:View.VISIBLE);
		    } else {
		    	holder.ll2.setVisibility(View.GONE);
		    	holder.ll1.setVisibility((dItem.isSepar)?View.GONE:View.VISIBLE);
		    }

			return convertView;
		}
		
		/**
		 * Caches lookups for both alternating row layouts; fields ending in 2 belong to the layout
		 * used at even positions.
		 */
		class ViewHolder 
		{
			LinearLayout ll1;
			LinearLayout ll2;
			
			LinearLayout llgroup;
			TextView tv_group_date;
			TextView tv_title;
			TextView tv_start;
			TextView tv_end;
			ImageView im_my;
			ImageView im_not_my;

			TextView tv_title2;
			TextView tv_start2;
			TextView tv_end2;
			ImageView im_my2;
			ImageView im_not_my2;
		}
	}
	
	/**
	 * Sub-tab inside the current slot: 1 is the main container, 11 and 21 select the alternate
	 * containers of slots 1 and 2.
	 */
	protected int        theSubTab    = 1;
	protected boolean    leaveSubTabActive = false;
	
	/**
	 * Opens the search bar, focuses the field, shows the soft keyboard and selects the old text so
	 * that typing replaces it.
	 */
	protected void showSearchWindow() {
		if (ll_search_window != null) {
			ll_search_window.setVisibility(View.VISIBLE);
			et_search.requestFocus();

			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_search, 0);
			et_search.selectAll();
		}
	}

	protected void hideSearchWindow() {
		if (ll_search_window != null) {
			ll_search_window.setVisibility(View.GONE);
			
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden through the search field's window token.
			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
		}
	}
	
	private boolean searchWindowON() { 
		return ((ll_search_window != null) && (ll_search_window.getVisibility() == View.VISIBLE)); 	 
	}

	/**
	 * Closes the search bar and does nothing with the keyword here; a subclass can override it to
	 * run the search.
	 */
	protected void onSearch(String text) {
	    hideSearchWindow();
	}

		/**
		 * View references found in initAndSetUI; any that the layout lacks stay null.
		 */
		ImageButton ibt_vote;
		
		 LinearLayout ll_ratings;
		 LinearLayout ll_email;
		 LinearLayout ll_phone;
		 ListView lv_tweet_feed;
		 ImageButton ibt_twitter;
		 ImageButton ibt_add2Cal;
		 ImageButton ibt_edit_session;
		 ImageButton ibt_speakers;
		 
		 ImageButton ibt_add2my;
		 ImageButton ibt_del2my;
		 
		 TextView tv_session_title;
		 TextView tv_session_date;
		 TextView tv_session_location;
		 TextView tv_session_start;
		 TextView tv_session_end;
}
