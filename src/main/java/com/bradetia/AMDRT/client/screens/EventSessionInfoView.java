/*
 * Shows one event session's details as an Android screen: title, date, location, times, an HTML
 * description, ratings, action buttons, a speaker list and attachments. A presenter is created in
 * onCreate after the UI is built; each button forwards to it, and it pushes data back through
 * setSessionData and incSessionVotes. The speaker rows are built lazily from the session's speaker
 * vector, either at once when the speakers slot is showing or on the next slot switch, with
 * PSListOK marking whether the rows match the vector. The back key on the speakers slot returns to
 * the info slot instead of leaving the screen.
 */
package com.bradetia.AMDRT.client.screens;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.CFUtils;
import com.bradetia.IMDRT.data.entity.Person;
import com.bradetia.IMDRT.data.entity.Session;
import com.bradetia.IMDRT.iview.IEventSessionInfoView;
import com.bradetia.IMDRT.presenter.EventSessionInfoPresenter;
import com.bradetia.IMDRT.utils.StringUtilis;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.DateFormat;
import java.util.Vector;

public class EventSessionInfoView extends EventView implements IEventSessionInfoView  {

	/**
	 * Assigned in initializePresenter, which runs after initAndSetUI, so the click handlers only
	 * reach it at click time, never while the UI is being built.
	 */
	EventSessionInfoPresenter presenter;
	/**
	 * True once the speaker rows match theSPList; setSessionData clears it when the speakers slot
	 * is hidden, and TS3ButtonClicked rebuilds the rows while it is false.
	 */
	protected boolean PSListOK;
	private Vector<Person> theSPList ;
	/**
	 * Each screen keeps its own speaker row list. The adapter and the item click handler both
	 * index into it, and refreshSPList clears it.
	 */
	private Vector<SPViewListItem> theSPlistData = new Vector<SPViewListItem>();
	SPViewListAdapter spadapter;
	ListView splist;
	/**
	 * -1 means no session is loaded; it is passed unchanged to every presenter call from the
	 * buttons.
	 */
	private int sessionID ;  
	
	public EventSessionInfoView(){
		sessionID = -1;
		theSPList= new Vector<Person>();
		PSListOK =false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		 
		super.onCreate(savedInstanceState);
		AppGlobal.getInstance().setContext(this);
		// Must exist before initAndSetUI, which hands it to the speaker list view.
		spadapter = new SPViewListAdapter(this);
		initAndSetUI();
		initializePresenter();
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		// The key is consumed (res stays true) only on the speakers slot with sub tab 1; every
		// other key or state goes to the parent.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (currentSelectedSlog==SLOT_SESSION_SPEAKERS) && (theSubTab == 1))
	    {  
			// TS3ButtonClicked always returns true here, and refreshes the attachments first if
			// SFListOK is false.
			if (TS3ButtonClicked(SLOT_SESSION_INFO)) {
				theSubTab = 1; 
				setSelectedTS3Slot(SLOT_SESSION_INFO,true);
				ScrollView sv = (ScrollView)findViewById(R.id.sv_session_info);
				if (sv!=null) sv.fullScroll(ScrollView.FOCUS_UP);
			}
		}
		else res=super.onKeyDown(keyCode, event);
		return res;
	}
 
	@Override
	public void initAndSetUI() {
		// The layout must be set before the parent's initAndSetUI and the findViewById calls
		// below, which look up views in it.
		setContentView(R.layout.event_session_info);
		//framework logic
		super.initAndSetUI();
		initTS3Slots();
		//list view initialization
		splist = (ListView) findViewById(R.id.lv_session_speakers_list);
		splist.setAdapter(spadapter);
		splist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes this screen's row list.
					SPViewListItem item = theSPlistData.elementAt(position);
					presenter.onSpeakerSelected(item.speakerID);
					
			}
			});
		//buttons actions initialization
		ibt_twitter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				presenter.onTweetFeed();
			} 
		});
		ibt_add2Cal.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The three onAddSessionToCalendar calls differ only in their two flags:
				// false,true here, true,false for add-to-my and false,false for delete-from-my.
				presenter.onAddSessionToCalendar(sessionID,false,true);	
			} 
		});
		ibt_vote.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The chosen rate is sent together with the sessionID current at the time of
				// rating.
				ShowRatingInput(new RatingHandler(){
					@Override
					public void onRate(int rate) {						
						presenter.onVoteSession(sessionID, rate);
					}});
			} 
		});
		ibt_add2my.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				presenter.onAddSessionToCalendar(sessionID,true,false);
			} 
		});
		ibt_del2my.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				presenter.onAddSessionToCalendar(sessionID,false,false);
			} 
		});
		ibt_speakers.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Builds the speaker rows first if they are stale, then selects the slot.
				if (TS3ButtonClicked(SLOT_SESSION_SPEAKERS)) {
					theSubTab = 1; 
					setSelectedTS3Slot(SLOT_SESSION_SPEAKERS,false);
				}
					
			} 
		});
		// The edit button may not be in this layout, so it is wired only when found.
		if (ibt_edit_session!=null) ibt_edit_session.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				presenter.openSession(sessionID);
			} 
		});
		findViewById(R.id.bt_write_comment).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				presenter.onWriteComment();
			} 
		});
		
		// Leaves a blank screen until the presenter calls setSessionData.
		resetUI();	
	}

	@Override
	public void resetUI() {
		super.resetUI();
		tv_session_title.setText("");
		tv_session_date.setText("");
		tv_session_location.setText("");
		String mimeType = "text/html";
		String encoding = "utf-8";
		String html = "<html><body><div style='padding: 5px;'></div></body></html>";
		// Loads an empty padded body, the same wrapper setSessionData fills with the description.
		webView.loadDataWithBaseURL("fake://not/needed", html, mimeType, encoding, "");
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setBackgroundColor(Color.TRANSPARENT);
		CFUtils.Time_Format_Props tfp = new CFUtils.Time_Format_Props();
		// With null dates, fillProps gives the start and end text for no session.
		tfp.fillProps(null,null);
		tv_session_start.setText(tfp.start);
		tv_session_end.setText(tfp.end);
		ibt_vote.setVisibility(View.GONE);
		//rate bar
		ShowRatings(0,0,0.0);
	}
	 

	@Override
	public void initializePresenter() {
		presenter = new EventSessionInfoPresenter(this, AppGlobal.getInstance().GC);
		super.setPresenter(presenter);

	}
 	
	@Override
	public void incSessionVotes(int sessionID, int rating, Double votesAvg, int total, boolean isVoted) {
		// Once the user has voted, the vote button is hidden and only the updated totals are
		// shown.
		ibt_vote.setVisibility(  isVoted? View.GONE:View.VISIBLE );  
		ShowRatings(rating, total, votesAvg);
	}

	@Override
	public void updateSessionCalendarLabel(int sessionID, boolean added){
	}
	
	@Override
	public void setSessionData(Session session) { 
		// Reset first, so a null session leaves the screen with no session id.
		sessionID = -1;
		if (session == null){
			resetUI();
		} else {
			sessionID = session.getSessionID();
			ibt_vote.setVisibility(session.isVoted()?View.GONE:View.VISIBLE);
			//rate bar
			ShowRatings(session.isVoted()? session.getMyRating() : 0,session.getVotes(), session.getVotesAvg()); 
			ibt_add2my.setVisibility(session.isMy()? View.GONE:View.VISIBLE); 
			ibt_del2my.setVisibility(session.isMy()? View.VISIBLE: View.GONE); 
			// Created sessions hide the ratings and every action but edit, overriding the add and
			// delete visibility set just above.
			if (session.isCreated()) {
				if (ll_ratings!=null) ll_ratings.setVisibility(View.GONE);
				if (ibt_edit_session!=null) ibt_edit_session.setVisibility(View.VISIBLE);
				if (ibt_add2Cal!=null) ibt_add2Cal.setVisibility(View.GONE);
				if (ibt_add2my!=null) ibt_add2my.setVisibility(View.GONE);
				if (ibt_del2my!=null) ibt_del2my.setVisibility(View.GONE);
				if (ibt_twitter!=null) ibt_twitter.setVisibility(View.GONE);
				if (ibt_speakers!=null) ibt_speakers.setVisibility(View.GONE);
				if (ibt_vote!=null) ibt_vote.setVisibility(View.GONE);
			}
			// Twitter stays hidden for created sessions; otherwise it shows only for a non-blank
			// tweet message.
			if (ibt_twitter.getVisibility()==View.VISIBLE) ibt_twitter.setVisibility(StringUtilis.strIsEmptyOrWhiteSpace(session.getTwitterMsg())?View.GONE:View.VISIBLE);
			tv_session_title.setText(session.getTitle()); 
			// Full-style date, upper-cased.
			tv_session_date.setText(CFUtils.fClientDate(session.getStartDate(), DateFormat.getDateInstance(DateFormat.FULL)).toUpperCase()); 
			tv_session_location.setText(session.getLocation());
			String mimeType = "text/html";
			String encoding ="utf-8"; 
			// The description is inserted into the HTML body as is.
			String html = "<html><body><div style='padding: 5px;'>"+session.getDescription()+"</div></body></html>";
			webView.loadDataWithBaseURL("fake://not/needed", html, mimeType, encoding, "");
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setBackgroundColor(Color.TRANSPARENT);
			
			CFUtils.Time_Format_Props tfp = new CFUtils.Time_Format_Props();
			tfp.fillProps(session.getStartDate(), session.getEndDate());
			tv_session_start.setText(tfp.start);
			tv_session_end.setText(tfp.end);
	
			// A null speaker list becomes an empty vector, so refreshSPList shows no rows.
			if (session.Speakers==null) theSPList = new Vector<Person>();
			else theSPList = (Vector<Person>)session.Speakers.clone();
			// Rows are rebuilt now only when the speakers slot is showing. Otherwise the next
			// TS3ButtonClicked builds them from the new list.
			if (currentSelectedSlog==SLOT_SESSION_SPEAKERS) refreshSPList(); else PSListOK = false;
			
			// Attachments follow the same pattern, tied to the info slot and SFListOK.
			if (session.SessionFiles==null) theSFList = new Vector<>();
			else theSFList = (Vector)session.SessionFiles.clone();
			if (currentSelectedSlog==SLOT_SESSION_INFO) refreshAttachmentsList(); else SFListOK = false;

			ScrollView sv = (ScrollView)findViewById(R.id.sv_session_info);
			// Each new session opens scrolled to the top.
			if (sv!=null) sv.fullScroll(ScrollView.FOCUS_UP);
		}
	}
	
	@Override 
	protected boolean TS3ButtonClicked(int idx){
		// Builds a slot's list only when it is opened and stale; always returns true, so callers
		// always switch slots.
		if (idx==SLOT_SESSION_INFO) if (!SFListOK) refreshAttachmentsList();
		if (idx==SLOT_SESSION_SPEAKERS) if (!PSListOK) refreshSPList();
		return true; 
	}

	
	/**
	 * Reads the outer screen's theSPlistData directly, so it shows whatever refreshSPList last
	 * built.
	 */
	private class SPViewListAdapter extends BaseAdapter {
 	    private LayoutInflater mInflater;
 	    public SPViewListAdapter(Context context) {           
 	        mInflater = LayoutInflater.from(context);
 	    }
 	 
 	    public int getCount() {
 	        return theSPlistData.size();
 	    }//end getCount()
 	 
 	    public Object getItem(int position) {
 	        return theSPlistData.get(position);
 	    }//end getItem(int)
 	 
 	    public long getItemId(int position) {
 	        // Row ids are positions, which the click handler also uses.
 	        return position;
 	    }//end getItemId(int)

 		@Override
 		public boolean isEnabled(int position) {
 			return true;
 		} 
 	    public View getView(int position, View convertView, ViewGroup parent) {
 	    	ViewHolder holder;
 	    	// Inflates and caches child views only for new rows; recycled rows reuse the holder
 	    	// stored in the tag.
 	    	if (convertView == null) {
 	            convertView = mInflater.inflate(R.layout.event_session_speaker_list_item, null);
 	            holder = new ViewHolder();
 	            holder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll_session_speaker_list_item);
 	            holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll_session_speaker_list_item2);
 	            holder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_speaker_name);
 	            holder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_speaker_name2);
 	 
 	            convertView.setTag(holder);
 	        } else {
 	            holder = (ViewHolder) convertView.getTag();
 	        }
  	        SPViewListItem dItem = theSPlistData.get(position);
  	        
 	        holder.tv_name1.setText(dItem.name);
 	        // Both name views get the text, so whichever layout is visible shows it.
 	        holder.tv_name2.setText(dItem.name);
 	       // even and odd rows use alternate layouts
 	       if (position%2==0){
 	    	  holder.ll1.setVisibility(View.VISIBLE);
 	    	  holder.ll2.setVisibility(View.GONE); 
 	    	  
 	       }
 	       else{
 	    	  holder.ll1.setVisibility(View.GONE);
 	    	  holder.ll2.setVisibility(View.VISIBLE); 
 	       }
 	       
 	        return convertView;
 	    }//end getView(int,View,ViewGroup)
 	 
 	    class ViewHolder {
 	        TextView tv_name1, tv_name2;
 	        LinearLayout  ll1, ll2;
 	    }//end ViewHolder (inner class)

	} 
	/**
	 * One speaker row: the display name and the id sent to onSpeakerSelected.
	 */
	static class SPViewListItem{
		String name; 
		int speakerID;
	}
	
	
	private void refreshSPList() {
		// Clearing first drops the previous session's rows; notifyDataSetChanged after the loop
		// redraws the list once.
		theSPlistData.clear();
		for(int i=0;i<theSPList.size();i++){
			Person speaker = theSPList.get(i);
			SPViewListItem dItem = new SPViewListItem();
			dItem.speakerID = speaker.getPersonID(); 
			// First name A and last name B give "A B".
			dItem.name =  speaker.getFirstName() + " " + speaker.getLastName();
			theSPlistData.addElement(dItem);
		}
		spadapter.notifyDataSetChanged();
		PSListOK =true;
	} 
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop for the analytics session.
		EasyTracker.getInstance(this).activityStart(this); 
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); }
	
}
