/*
 * Shows one event's details and its special sessions on an Android screen built on EventView,
 * while EventInfoPresenter supplies the data through the IEventInfoView callbacks. onCreate builds
 * the session adapter, binds the layout and its buttons, and only then creates the presenter,
 * which later calls setEventData and showSelectedSpecSession. Tab state lives in the inherited
 * currentSelectedSlog and theSubTab: subtab 1 on the special-sessions slot shows the list, and 21
 * shows one selected session, which the back key and TS3ButtonClicked step back out of. sessionID
 * records the shown session so the vote, calendar and my-sessions buttons act on it.
 */
package com.bradetia.AMDRT.client.screens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.CFUtils;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.data.entity.Session;
import com.bradetia.IMDRT.iview.IEventInfoView;
import com.bradetia.IMDRT.presenter.EventInfoPresenter;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.text.DateFormat;
import java.util.Vector;

public class EventInfoView extends EventView implements IEventInfoView {

    /**
     * Holds -1 until showSelectedSpecSession stores the shown session's id; the vote, calendar and
     * my-sessions handlers all pass this value to the presenter.
     */
    private int sessionID = -1;

    ListView sslist;
 
    LinearLayout ll_infoMenus;

    TextView tv_event_title;
    
    ImageView im_Photo;
    
    TextView tv_event_top_title;
    
    TextView tv_event_date;
    TextView tv_event_address1;
    TextView tv_event_address2;

    TextView tv_phone;
    TextView tv_web;
    TextView tv_email;

    LinearLayout ll_phone;
    LinearLayout ll_web;
    LinearLayout ll_email;

    ImageButton ibt_map;
    ImageButton ibt_twitterE;
    ImageButton ibt_facebook;

    EventInfoPresenter  presenter;

    /**
     * Kept from the last setEventData call, including a null one, so the Facebook handler can read
     * the event's URL when tapped.
     */
    Event myEvent;
    
    SessionViewListAdapter ssadapter;
    /**
     * Each screen keeps its own list. The adapter made in onCreate wraps this same vector, and the
     * item click listener indexes it by position.
     */
    private Vector<SessionViewListItem> theSSlistData = new Vector<EventView.SessionViewListItem>();
    
    /**
     * Special sessions of the current event; setEventData replaces it, and it is passed with
     * theSSlistData and the adapter to refreshList.
     */
    private Vector<Session> theSSList=new Vector<Session>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppGlobal.getInstance().setContext(this);
        
        // The adapter must exist before initAndSetUI, which attaches it to the list view; made
        // afterwards, setAdapter would receive null.
        ssadapter = new SessionViewListAdapter(this, theSSlistData);
        
        initAndSetUI();
        // The presenter is created after the views are bound; the click handlers only read it when
        // tapped.
        initializePresenter();
    }
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
    	boolean handled=true;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// On the special-sessions slot at subtab 1 (the list), back returns to the event-info
    		// slot instead of leaving the screen.
    		if (currentSelectedSlog==SLOT_EVENT_SPEC_SESSIONS && theSubTab ==1 ){
    			
    			// TS3ButtonClicked in this class always returns true, so the slot switch always
    			// follows after it clears the selected session.
    			if (TS3ButtonClicked(SLOT_EVENT_INFO)){
    				theSubTab=1;
    				setSelectedTS3Slot(SLOT_EVENT_INFO, true);
    			}
    			return handled;
    		}else if (currentSelectedSlog==SLOT_EVENT_SPEC_SESSIONS && theSubTab ==21 ){ // SPECIAL SESSION SELECTED
    			if (TS3ButtonClicked(SLOT_EVENT_SPEC_SESSIONS)){
    				theSubTab=1;
    				setSelectedTS3Slot(SLOT_EVENT_SPEC_SESSIONS, true);
    			}
    			return handled;
    		}
    	} 
    	// Any other key, or back on any other slot or subtab, goes to EventView's handling.
    	handled= super.onKeyDown(keyCode, event);
    	return handled;
    }    


    
    @Override
    public void initAndSetUI(){
        // The layout is inflated before the inherited setup and before every findViewById below.
        setContentView(R.layout.event_info);
        super.initAndSetUI();

        initTS3Slots();

        
        sslist = (ListView)findViewById(R.id.lv_event_spec_sessions_list);
        sslist.setAdapter(ssadapter);
        
        sslist.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // position indexes theSSlistData, the same vector the adapter was built on, so the
                // two must stay in step.
                final SessionViewListItem item = theSSlistData.elementAt(position);
                presenter.onSpecSessionSelected(item.sessionID);
                }});
        
        ll_infoMenus = (LinearLayout)findViewById(R.id.ll_infomenus);
        tv_event_top_title= (TextView)findViewById(R.id.tv_event_top_title);
        tv_event_title = (TextView)findViewById(R.id.tv_event_title);
        im_Photo = (ImageView)findViewById(R.id.im_event_image);
        tv_event_date = (TextView)findViewById(R.id.tv_event_date);
        tv_event_address1 = (TextView)findViewById(R.id.tv_event_address1);
        tv_event_address2 = (TextView)findViewById(R.id.tv_event_address2);
        tv_phone = (TextView)findViewById(R.id.tv_event_phone);
        tv_web = (TextView)findViewById(R.id.tv_event_web);
        tv_email = (TextView)findViewById(R.id.tv_event_email);
        ll_phone = (LinearLayout)findViewById(R.id.ll_event_phone);
        ll_web = (LinearLayout)findViewById(R.id.ll_event_web);
        ll_email= (LinearLayout)findViewById(R.id.ll_event_email);
        

        ibt_map= (ImageButton)findViewById(R.id.ibt_event_map);        
        ibt_map.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                presenter.onMap();
            }
        });

        ibt_twitterE= (ImageButton)findViewById(R.id.ibt_event_twitterE);        
        ibt_twitterE.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                presenter.onTweetFeed();
            }
        });

        ibt_facebook= (ImageButton)findViewById(R.id.ibt_event_facebook);        
        ibt_facebook.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // myEvent is null until setEventData stores an event, and the tap then does
                // nothing.
                if(myEvent!=null){
                	AppGlobal.getInstance().GC.getAppController().openURL(myEvent.getFacebookUrl());
                }
            }
        });
        
        
        Button bt_gen_info = (Button)findViewById(R.id.bt_gen_info);
        bt_gen_info.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                presenter.onGenInfo();
            }
        });

		Button bt_spec_events = (Button) findViewById(R.id.bt_spec_events);
		bt_spec_events.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same switch as back from session detail: clear the selection, refresh the list,
				// and show it at subtab 1.
				if (TS3ButtonClicked(SLOT_EVENT_SPEC_SESSIONS)) {
					theSubTab=1;
					setSelectedTS3Slot(SLOT_EVENT_SPEC_SESSIONS, true);
				}
			}
		});

        Button bt_floor_plan = (Button)findViewById(R.id.bt_floor_plan);
        bt_floor_plan.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                presenter.onPlans();
            }
        });
        findViewById(R.id.bt_write_comment).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                presenter.onWriteComment();
            }
        });
        
        
        
        // ibt_twitter and the other session buttons below are inherited fields; this one opens the
        // same tweet feed as ibt_twitterE.
        ibt_twitter.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                presenter.onTweetFeed();
            }
        });
 
        
     
        
        ibt_add2Cal.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The three calendar buttons differ only in the two flags: (false, true) here,
                // (true, false) for adding to my sessions and (false, false) for removing.
                presenter.onAddSessionToCalendar(sessionID, false, true);
            }
        });        

        ibt_vote.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The rating dialog calls onRate with the chosen value, which is sent together
                // with the current sessionID.
                ShowRatingInput(new RatingHandler() {
                    
                    @Override
                    public void onRate(int rate) {
                        presenter.onVoteSession(sessionID, rate);
                        
                    }
                });
            }
        });

        ibt_add2my.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                presenter.onAddSessionToCalendar(sessionID, true, false);
            }
        });

        ibt_del2my.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                presenter.onAddSessionToCalendar(sessionID, false, false);
            }
        });        
        
        
        
        
        
        ibt_speakers.setVisibility(View.GONE);
        
        // Clears every field so the screen starts blank until the presenter sends data.
        resetUI();
    }



    @Override
    public void resetUI(){
    	// Inherited fields are cleared first, then this screen's own.
    	super.resetUI();
      	tv_event_top_title.setText("");
      	tv_event_title.setText("");
      	im_Photo.setImageBitmap(null);
      	
      	tv_event_date.setText( "");
      	tv_event_address1.setText("");
      	tv_event_address2.setText( "");
      	tv_phone.setText( "");
      	tv_web.setText( "");
      	tv_email.setText( "");
      	
      	tv_session_title.setText( "");
        tv_session_date.setText( "");
        tv_session_location.setText( "");
      	
      	String mimeType = "text/html";
      	String encoding = "utf-8";
      	String html = ("<html><body>"+
      			"<div style='padding: 5px;'>"+
      			""+
      			"</div></body></html>");
      	// Loads an empty padded div so no earlier session description stays in the web view; the
      	// base URL is not used for content and the history URL is empty.
      	webView.loadDataWithBaseURL("fake://not/needed",html, mimeType, encoding, "");
      	webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
      	webView.setBackgroundColor(Color.TRANSPARENT);
        
        CFUtils.Time_Format_Props tfp=new CFUtils.Time_Format_Props();
        // Passing null dates fills start and end with whatever CFUtils gives when a session has no
        // times.
        tfp.fillProps(null, null);
        tv_session_start.setText(tfp.start);
        tv_session_end.setText( tfp.end);

        // Voting stays hidden, with zero rating, vote count and average, until a session is shown.
        ibt_vote.setVisibility(View.GONE);
        ShowRatings(0,0,(double)0);
    }



    @Override
    public void initializePresenter() {
        presenter = new EventInfoPresenter(this, AppGlobal.getInstance().GC);
        // Hands the same presenter to EventView through setPresenter.
        super.setPresenter(presenter);
    }

    @Override
    public void setEventData(Event event) {
        // Stored before the null check, so a null event also clears myEvent before the screen
        // closes.
        myEvent = event;

        if (event == null ) closeSelf();
        else {
            super.setEventData(event);
            
            tv_event_top_title.setText(event.getTitle());
            tv_event_title.setText(event.getTitle());
            
            try{
	            // BitmapFactory.decodeFile gives null for a missing or undecodable file, which
	            // clears the image; the catch covers exceptions from building the path or
	            // decoding.
	            Bitmap bmImg = BitmapFactory.decodeFile(AppGlobal.getInstance().getPicturePath(event.ThumbFileImageName, true));
	    	    im_Photo.setImageBitmap(bmImg);
    	    }catch(Exception e){
    	    	im_Photo.setImageBitmap(null);
    	    }
            
            tv_event_date.setText(CFUtils.formatEventDate(event.getStartDate(), event.getEndDate(),true));

            String location = event.getAddress1();
            // Address2 is added on its own line only when non-empty, e.g. "1 Main St" and "Suite
            // 5" give "1 Main St\nSuite 5", while an empty address2 leaves "1 Main St".
            location +=StringUtilis.strIsEmpty(event.getAddress2())? "" : "\n"+event.getAddress2();
            tv_event_address1.setText(location);

            location ="";
            // Each part adds its separator only when something precedes it: "Austin", "TX",
            // "78701", "USA" give "Austin, TX 78701, USA"; with no city, "TX" and "78701" give "TX
            // 78701".
            location +=StringUtilis.strIsEmpty(event.getCity())?       "" :  event.getCity();
            location +=StringUtilis.strIsEmpty(event.getState())?      "" : (location.length()>0 ? ", " : "")+event.getState();
            location +=StringUtilis.strIsEmpty(event.getZip())?        "" : (location.length()>0 ? " " : "")+event.getZip();
            location +=StringUtilis.strIsEmpty(event.getCountry())?    "" : (location.length()>0 ? ", " : "")+event.getCountry();
            tv_event_address2.setText(location);
            
            tv_phone.setText(event.getPhone());
            tv_web.setText(event.getWeb());
            tv_email.setText(event.getEmail());

            // A contact row is hidden when its text is empty after trimming, so a whitespace-only
            // value hides the row too.
            ll_phone.setVisibility(StringUtilis.strIsEmpty(tv_phone.getText().toString().trim())?View.GONE:View.VISIBLE);
            ll_web.setVisibility(StringUtilis.strIsEmpty(tv_web.getText().toString().trim())?View.GONE:View.VISIBLE);
            ll_email.setVisibility(StringUtilis.strIsEmpty(tv_email.getText().toString().trim())?View.GONE:View.VISIBLE);
            
            
            // A null list becomes an empty vector so later refreshes always have a list to read.
            if(event.DBSessionsSpecOnly==null){
            	theSSList=new Vector<Session>();
            }else{
            	theSSList=event.DBSessionsSpecOnly;
            }
            // The list is rebuilt now only when its slot is on screen; otherwise TS3ButtonClicked
            // rebuilds it when that slot is chosen.
            if (currentSelectedSlog==SLOT_EVENT_SPEC_SESSIONS)refreshList(theSSlistData,theSSList, ssadapter, null);

        }
    }

    
    @Override
  	public void incSessionVotes(int sessionID,int rating,Double votesAvg,int total,boolean isVoted) {
        // Once the user has voted the vote button disappears, and the rating display shows the new
        // numbers.
        ibt_vote.setVisibility(isVoted ? View.GONE : View.VISIBLE);
        ShowRatings(rating,total,votesAvg);
    }


	@Override
	public void updateSessionCalendarLabel(int sessionID, boolean added) {
	}


	@Override
	public void setMap(boolean map) {
		// The map button is enabled only when the presenter reports that a map exists.
		ibt_map.setEnabled(map);
	}

    @Override
	public void afterAddToMySession(Session session) {
        // Exactly one of add and remove is visible, chosen by whether the session is in the user's
        // own list.
        ibt_add2my.setVisibility(session.isMy() ? View.GONE : View.VISIBLE);
        ibt_del2my.setVisibility(session.isMy() ? View.VISIBLE : View.GONE);
	}
    
    @Override
    public void showSelectedSpecSession(Session session){
        // From here on the vote and calendar buttons act on this session.
        sessionID=session.getSessionID();
        ibt_vote.setVisibility(session.isVoted() ? View.GONE : View.VISIBLE);
        // Only a voted session shows the user's own rating; otherwise 0 is shown beside the vote
        // count and average.
        ShowRatings(session.isVoted() ?session.getMyRating(): 0,session.getVotes(),session.getVotesAvg());
        ibt_add2my.setVisibility(session.isMy() ? View.GONE : View.VISIBLE);
        ibt_del2my.setVisibility(session.isMy() ? View.VISIBLE : View.GONE);
        tv_session_title.setText(session.getTitle());
        // Start date in the locale's full date style, upper-cased.
        tv_session_date.setText(  CFUtils.fClientDate(session.getStartDate(),DateFormat.getDateInstance(DateFormat.FULL)).toUpperCase());
        tv_session_location.setText(session.getLocation());

        // The session's tweet button appears only when it has a non-blank message.
        ibt_twitter.setVisibility(StringUtilis.strIsEmptyOrWhiteSpace(session.getTwitterMsg()) ? View.GONE : View.VISIBLE);

        
        
        
        String mimeType = "text/html";
    	String encoding = "utf-8";
    	// The description is inserted as given after the localized bold label, so any HTML in it
    	// is rendered.
    	String html = ("<html><body>"+
    			"<div style='padding: 5px;'>"+
    			"<b>"+this.getString(R.string.x_description)+"</b>"+ session.getDescription()+
    			"</div></body></html>");
    	webView.loadDataWithBaseURL("fake://not/needed",html, mimeType, encoding, "");
    	webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    	webView.setBackgroundColor(Color.TRANSPARENT);
    	
        CFUtils.Time_Format_Props tfp=new CFUtils.Time_Format_Props();
        tfp.fillProps(session.getStartDate(), session.getEndDate());
        tv_session_start.setText(tfp.start);
        tv_session_end.setText( tfp.end);
        
        if(session.SessionFiles==null){
        	theSFList=new Vector<>();
        }else{
        	// Vector.clone gives a shallow copy, so adding to or removing from theSFList does not
        	// change the session's own vector.
        	theSFList=(Vector) session.SessionFiles.clone();
        }
        refreshAttachmentsList();
        
        // Subtab 21 marks session detail, which onKeyDown uses to step back to the list.
        theSubTab=21;
        setSelectedTS3Slot(SLOT_EVENT_SPEC_SESSIONS, true);
        
        
        ScrollView sv = (ScrollView) this.findViewById(R.id.sv_session_info);
        if(sv!=null){
        	// Scrolls the detail back to the top, since the view may still be scrolled from the
        	// previous session.
        	sv.fullScroll(ScrollView.FOCUS_UP);
        }
        
 
    }
    
    @Override
    protected boolean TS3ButtonClicked(int idx){
        // Every slot change clears the presenter's selected special session, and going to the
        // sessions slot rebuilds the list from theSSList; returning true lets callers always go on
        // with the switch.
        presenter.onSpecialSessionNotSelected();
        if(idx==SLOT_EVENT_SPEC_SESSIONS)refreshList(theSSlistData,theSSList, ssadapter, null);
    	return true;
    }
    
    
}
