/*
 * Central coordinator for the app's logic: it keeps the cached list of events and the selected
 * event, and routes screen changes, preference access and background work through the injected app
 * controller. Startup runs in a fixed order. onStart picks the web service URL and opens the
 * database on the DB queue. On success, goToLastState posts the version and profile checks to the
 * heavy queue and starts the background service and first screen on the main queue; on failure it
 * shows the stop view. The update methods change the cached object graph in place, either
 * inserting new comments or replacing cached child vectors with empty ones. Online, API-error and
 * background flags are kept here, and changes to them notify an optional status handler on the
 * main queue.
 */
package com.bradetia.IMDRT;

import com.bradetia.DebugVars;
import com.bradetia.IMDRT.data.entity.Comment;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.data.entity.GenInfo;
import com.bradetia.IMDRT.data.entity.Partner;
import com.bradetia.IMDRT.data.entity.Person;
import com.bradetia.IMDRT.data.entity.Plan;
import com.bradetia.IMDRT.data.entity.Session;
import com.bradetia.IMDRT.data.entity.SessionFile;
import com.bradetia.IMDRT.data.object.SystemWSParam;
import com.bradetia.IMDRT.data.object.UserProfile;
import com.bradetia.IMDRT.iservice.IDatabase;
import com.bradetia.IMDRT.iservice.IWebService;
import com.bradetia.IMDRT.presenter.EventInfoPresenter;
import com.bradetia.IMDRT.presenter.EventPartnersListPresenter;
import com.bradetia.IMDRT.presenter.EventSessionInfoPresenter;
import com.bradetia.IMDRT.presenter.EventSessionListPresenter;
import com.bradetia.IMDRT.presenter.EventSpeakersListPresenter;
import com.bradetia.IMDRT.presenter.WebServicePresenter;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.util.Calendar;
import java.util.Vector;

/**
 * This class is main controller for app logic.
 */
public class GlobalController {

	/**
	 * General states. STATE_NONE is the default getLastState returns, and showState maps any state
	 * of 0 or below to STATE_FIRST.
	 */
	public final static int STATE_NONE = 0;
	public final static int STATE_FIRST = 11;
	public final static int STATE_APP_STOP = 66;
	public final static int STATE_INACTIVE = 77;
	
	/**
	 * Event screen states. showState sends every one of these except STATE_EVENT_LIST to
	 * showEventView, passing the number through unchanged.
	 */
	public final static int STATE_EVENT_LIST = 99;
	public final static int STATE_EVENT_INFO = 100;
	public final static int STATE_EVENT_SESSIONS = 105;
	public final static int STATE_EVENT_SESSION = 106;
	public final static int STATE_EVENT_SESSIONS_MY = 107;
	public final static int STATE_EVENT_SESSIONS_CZ = 108;
	public final static int STATE_EVENT_SPEAKERS = 110;
	public final static int STATE_EVENT_EXHIBITOR = 112;
	public final static int STATE_EVENT_GENINFOES = 113;
	public final static int STATE_EVENT_HONORED_MEMBERS = 114;
	public final static int STATE_EVENT_PARTNERS = 115;
	public final static int STATE_EVENT_PARTNER = 116;
	public final static int STATE_EVENT_PLANS = 120;
	public final static int STATE_EVENT_PLAN = 121;
	public final static int STATE_ONE_PERSON = 130;
	public final static int STATE_POST_COMMENT = 140;
	public final static int STATE_POST_PROFILE = 150;
	public final static int STATE_POST_SESSION = 160;
	public final static int STATE_TWEETS = 170;
	
	public static final String TWITTER_STATUS_URL = "https://mobile.twitter.com/home?status=";
	
    /**
     * Holds state numbers boxed as Integer; lookups in isStateRegistered match by equals, and
     * duplicates are allowed.
     */
    Vector registeredViews = new Vector();
    /**
     * Stays -1 until a presenter setter runs, and then holds the state of the setter called last.
     * The close methods do not reset it, so updateAddSession2CalButton also checks the matching
     * presenter for null.
     */
    private int activeStatePresenter = -1;
    
    /**
     * Selected event, set by setEventById; it becomes null when no cached event has that id, and
     * reloadEventSessions does nothing while it is null.
     */
    public Event theEvent;
    
    /**
     * Working cache of Event objects that the update, lookup and remove methods scan linearly;
     * purgeDatabaseNow replaces it with an empty Vector.
     */
    public Vector eventsListWork = new Vector();
    
    public boolean profileBeforeComment = false;
    
    private IDevice device;
    private IAppController appController;
    private WebServicePresenter wsPresenter;
    private DBService dbService;
    private DataBaseHelper dbHelper;
    /**
     * These three flags back isOnline, isOnlineNoErrors and isBGRunning; their setters decide when
     * the status handler is notified.
     */
    private boolean OnLine = false;
    private boolean APICallError = false;
    private boolean BGRunning = false;
    
    private EventInfoPresenter eiP;
    private EventPartnersListPresenter eplP;
    private EventSessionListPresenter eslP;
    private EventSessionInfoPresenter esiP;
    private EventSpeakersListPresenter esplP;
    
    IPeriodic.InternetStatusHandler isH;
    
    /**
     * The raw web service is wrapped in a WebServicePresenter and the database in a DBService; the
     * DataBaseHelper gets both that service and this controller.
     */
    public GlobalController(IDevice device, IAppController appcontroller, IWebService ws, IDatabase db){
    	this.device = device;
    	this.appController = appcontroller;
    	this.wsPresenter = new WebServicePresenter(ws);
    	this.dbService = new DBService(db);
    	this.dbHelper = new DataBaseHelper(this.dbService,this);
    } 

    
    /**
     * Each presenter setter stores the presenter and marks its state active; the matching close
     * method calls closeView when a presenter is held and then drops the reference.
     */
    public void setEventInfoPresenter(EventInfoPresenter p){
        this.eiP = p;
        this.activeStatePresenter = STATE_EVENT_INFO;
    }
    
    public void closeEventInfoPresenter(){
        if (this.eiP != null){
            this.eiP.closeView();
        }
        this.eiP = null;
    }
    
    public void setEventPartnersListPresenter(EventPartnersListPresenter p){
        this.eplP = p;
        this.activeStatePresenter = STATE_EVENT_PARTNERS;
    }
    
    public void closeEventPartnersListPresenter(){
        if (this.eplP != null){
            this.eplP.closeView();
        }
        this.eplP = null;
    }
    
    public void setEventSessionListPresenter(EventSessionListPresenter p){
        this.eslP = p;
        this.activeStatePresenter = STATE_EVENT_SESSIONS;
    }
    
    public void closeEventSessionListPresenter(){
        if (this.eslP != null){
            this.eslP.closeView();
        }
        this.eslP = null;
    }
    
    public void setEventSessionInfoPresenter(EventSessionInfoPresenter p){
        this.esiP = p;
        this.activeStatePresenter = STATE_EVENT_SESSION;
    }
    
    public void closeEventSessionInfoPresenter(){
        if (this.esiP != null){
            this.esiP.closeView();
        }
        this.esiP = null;
    }
    
    public void setEventSpeakersListPresenter(EventSpeakersListPresenter p){
        this.esplP = p;
        this.activeStatePresenter = STATE_EVENT_SPEAKERS;
    }
    
    public void closeEventSpeakersListPresenter(){
        if (this.esplP != null){
            this.esplP.closeView();
        }
        this.esplP = null;
    }
    
    /**
     * Sends the calendar label change only to the presenter of the active state, and only for the
     * event info, single session and session list states; in any other state, or when that
     * presenter was closed, nothing happens.
     */
    public void updateAddSession2CalButton(int sessionID, boolean aAdded){
        switch (this.activeStatePresenter){
        case GlobalController.STATE_EVENT_INFO:{
            if (this.eiP != null){
                this.eiP.updateSessionCalendarLabel(sessionID, aAdded);
            }
            break;
        }case GlobalController.STATE_EVENT_SESSION:{
            if (this.esiP != null){
                this.esiP.updateSessionCalendarLabel(sessionID, aAdded);
            }
            break;
        }case GlobalController.STATE_EVENT_SESSIONS:{
            if (this.eslP != null){
                this.eslP.updateSessionCalendarLabel(sessionID, aAdded);
            }
            break;
        }
        }
    }

    
	/**
	 * Returns current LoggedUserProfile first and last names.
	 */
    public String getUserName(){
    	// When neither name is stored, both defaults are empty, so the result is a single space.
    	return new StringBuffer()
    			.append(getPrfString(PrefNames.PRF_USER_FIRSTNAME, ""))
    			.append(" ")
    			.append(getPrfString(PrefNames.PRF_USER_LASTNAME, ""))
    			.toString();
    }

    public boolean isUserRegistered(){
    	return getPrfBoolean(PrefNames.PRF_USER_REGISTERED, false);
    }
    
    /**
     * Fills UserProfile data from preference data.
     * @return filled UserProfile class
     */
    public UserProfile fillCurrentProfile(){
    	// Builds a new UserProfile on each call; fields whose preferences are missing become empty
    	// strings.
    	UserProfile up = new UserProfile();
		up.setFirstName(getPrfString(PrefNames.PRF_USER_FIRSTNAME, ""));
		up.setLastName(getPrfString(PrefNames.PRF_USER_LASTNAME, ""));
		up.setMDRTID(getPrfString(PrefNames.PRF_USER_MDRTID, ""));

    	return up;
    }
    
    /**
     * Updates all local domain objects with new comments.
     */
    public void updateLocalComment(Comment comment){
		// A speaker comment is inserted at index 0, newest first, into the Comments of the first
		// matching person in each event's speaker list and in each session's speaker list. The
		// break only ends the current inner list, so matches in other lists are still updated.
		int _eventID = comment.getEventID();
		int _sessionID = comment.getSessionID();
		int _speakerID = comment.getSpeakerID();
		if (_speakerID > 0){	// Speaker comment
	    	for (int ii=0;ii<eventsListWork.size();ii++){
	    		Event e = (Event)eventsListWork.elementAt(ii);
	    		for (int i=0;i<e.Speakers.size();i++){
	    			Person p =(Person)e.Speakers.elementAt(i);
	    			if (p.getPersonID()==_speakerID){
	    				if (p.Comments!=null)
	    					p.Comments.insertElementAt(comment, 0);
	    				break;
	    			}
	    		}
	    		for (int i=0;i<e.DBSessions.size();i++){
	    			Session ses = (Session)e.DBSessions.elementAt(i);
	    			for (int ii2=0;ii2<ses.Speakers.size();ii2++){
	        			Person p =(Person)ses.Speakers.elementAt(ii2);
	        			if (p.getPersonID()==_speakerID){
	        				if (p.Comments!=null)
	        					p.Comments.insertElementAt(comment, 0);
	        				break;
	        			}
	    			}
	    		}
	    	}
		}
		// The session id takes precedence: a comment with session 7 and event 2 goes only to
		// session 7, while one with session 0 goes to its event. A null Comments vector means the
		// comment is skipped for that object.
		if (_sessionID > 0){	// Session comment
			Session oldSession = getSessionById(_sessionID);
			if (oldSession != null){
				if (oldSession.Comments!=null)
					oldSession.Comments.insertElementAt(comment, 0);
			}
    	}else{					// Event comment
			Event oldEvent = getEventById(_eventID);
			if (oldEvent != null){
				if (oldEvent.Comments!=null)
					oldEvent.Comments.insertElementAt(comment, 0);
			}
    	}
    }

    /**
     * Uses the same routing as updateLocalComment, but replaces the matching Comments vectors with
     * new empty Vectors, so the cached comments for that speaker, session or event are dropped.
     */
    public void updateComments(Comment comment){
		int _eventID = comment.getEventID();
		int _sessionID = comment.getSessionID();
		int _speakerID = comment.getSpeakerID();
		if (_speakerID > 0){	// Speaker comment
	    	for (int ii=0;ii<eventsListWork.size();ii++){
	    		Event e = (Event)eventsListWork.elementAt(ii);
	    		for (int i=0;i<e.Speakers.size();i++){
	    			Person p =(Person)e.Speakers.elementAt(i);
	    			if (p.getPersonID()==_speakerID){
	    				p.Comments = new Vector();
	    				break;
	    			}
	    		}
	    		for (int i=0;i<e.DBSessions.size();i++){
	    			Session ses = (Session)e.DBSessions.elementAt(i);
	    			for (int ii2=0;ii2<ses.Speakers.size();ii2++){
	        			Person p =(Person)ses.Speakers.elementAt(ii2);
	        			if (p.getPersonID()==_speakerID){
	        				p.Comments = new Vector();
	        				break;
	        			}
	    			}
	    		}
	    	}
		}
		if (_sessionID > 0){	// Session comment
			Session oldSession = getSessionById(_sessionID);
			if (oldSession != null){
				oldSession.Comments = new Vector();
			}
    	}else{					// Event comment
			Event oldEvent = getEventById(_eventID);
			if (oldEvent != null){
				oldEvent.Comments = new Vector();
			}
    	}
    }
    
    /**
     * Empties the Speakers and Exhibitors of every cached event and the Speakers of every session
     * in every event, whichever person is passed.
     */
    public void updatePeople(Person person){
    	for (int i=0;i<eventsListWork.size();i++){
    		Event e = (Event)eventsListWork.elementAt(i);
			e.Speakers = new Vector();
			e.Exhibitors = new Vector();
			for (int ii=0;ii<e.DBSessions.size();ii++){
	    		Session ses = (Session)e.DBSessions.elementAt(ii);
	    		ses.Speakers = new Vector();
			}
    	}
    }
    
    /**
     * Replaces the Sponsors of every cached event with an empty Vector, whichever partner is
     * passed.
     */
    public void updateEventPartners(Partner partner){
    	for (int i=0;i<eventsListWork.size();i++){
    		Event e = (Event)eventsListWork.elementAt(i);
			e.Sponsors = new Vector();
    	}
    }

    /**
     * Only the event that owns the session is touched; both its full session list and its
     * DBSessionsSpecOnly list are emptied.
     */
    public void updateEventSessions(Session session){
			Event oldEvent = getEventById(session.getEventID());
			if (oldEvent != null){
				oldEvent.DBSessions = new Vector();
				oldEvent.DBSessionsSpecOnly = new Vector();
			}
    }
    
    /**
     * Empties the SessionFiles of the session with the file's session id; when no cached session
     * has that id, nothing changes.
     */
    public void updateSessionFiles(SessionFile sessionFile){
			Session oldSession = getSessionById(sessionFile.getSessionID());
			Session oldSessionSpec = getSessionById(sessionFile.getSessionID());
			if (oldSession != null){
				oldSession.SessionFiles = new Vector();
				oldSessionSpec.SessionFiles = new Vector();
			}
    }

    /**
     * Each step has its own try, so a failed database read keeps the old session list, and
     * FilterSpecOnly still runs on whatever list is there.
     */
    public void reloadEventSessions(){
    	if (theEvent!=null){
    		try{theEvent.DBSessions = getDBHelper().dbService().getSessions(Session.getSelectByEventSQL(theEvent.getEventID())); }catch(Exception ex){}
        	try{theEvent.FilterSpecOnly(); }catch(Exception ex){}
    	}
    }
    
    /**
     * Empties the GenInfos of the event that owns this item; an unknown event id changes nothing.
     */
    public void updateEventGenInfoes(GenInfo geninfo){
			Event oldEvent = getEventById(geninfo.getEventID());
			if (oldEvent != null){
				oldEvent.GenInfos = new Vector();
			}
    }
    
    /**
     * Empties the Plans of the event that owns this plan; an unknown event id changes nothing.
     */
    public void updateEventPlans(Plan plan){
			Event oldEvent = getEventById(plan.getEventID());
			if (oldEvent != null){
				oldEvent.Plans = new Vector();
			}
    }
    
    /**
     * A null event is ignored, and a deleted one is removed by id. An unknown id is appended to
     * the cache. A known id has its simple properties copied onto the cached object, so references
     * to that object, such as theEvent, stay pointed at the updated instance.
     */
    public void updateEvent(Event event){
    	if (event != null){
	    	if (event.isDeleted()){
	    		removeEventById(event.getEventID());
	    	}else{
	    		Event oldEvent = getEventById(event.getEventID());
	    		if (oldEvent == null){
	    			eventsListWork.addElement(event);
	    		}else{
	    			oldEvent.updateSimpleProperties(event);
	    		}
	    	}
    	}
    }
    
    /**
     * Scans every session of every event without stopping early, so if an id occurs twice the last
     * match wins; it returns null when there is no match.
     */
    public Session getSessionById(int ID){
    	Session session = null;
    	for (int i=0;i<this.eventsListWork.size();i++){
    		Event e = (Event)eventsListWork.elementAt(i);
    		for (int ii=0;ii<e.DBSessions.size();ii++){
    			Session ses = (Session)e.DBSessions.elementAt(ii);
    			if (ses.getSessionID()==ID)
    				session = ses;
    		}
    	}
    	return session;
    }
    
    /**
     * Full linear scan; with duplicate ids the last matching event is returned, and null when
     * there is none.
     */
    public Event getEventById(int ID){
    	Event event = null;
    	for (int i=0;i<this.eventsListWork.size();i++){
    		Event e = (Event)eventsListWork.elementAt(i);
    		if (e.getEventID()==ID)
    			event = e;
    	}
    	return event;
    }
    
    /**
     * Removes entries by index while walking the cache forwards, comparing each event id with ID.
     */
    public void removeEventById(int ID){
    	for (int i=0;i<this.eventsListWork.size();i++){
    		Event e = (Event)eventsListWork.elementAt(i);
    		if (e.getEventID()==ID)
    			eventsListWork.removeElementAt(i);
    	}
    }
    
    public void setEventById(int ID){
    	theEvent = getEventById(ID);
    }

    /**
     * The handler is told about changes to the online, error and background flags through
     * isHOnChange.
     */
    public void setInternetStatusHandler(IPeriodic.InternetStatusHandler h){
    	this.isH = h;
    }
    
    /**
     * The wake-up and notification run when the state turns on, or when it stays on while an API
     * error is flagged. For example, false to true does both and also runs
     * BGUpdater.refreshChanges. True to true with an error wakes and notifies only. Going offline
     * just stores the flag.
     */
    public void setOnline(boolean on){
    	boolean old = OnLine;
    	OnLine = on;
    	if (OnLine== true && (old != OnLine || APICallError)){
    		this.getAppController().wakeUpBgService("From GlobalController.setOnline");
    		isHOnChange();
    	}
    	if (OnLine==true && old != OnLine)
    		BGUpdater.refreshChanges(this);
    }

    /**
     * Notifies the handler only when the flag actually changes value.
     */
    public void setAPICallError(boolean on){
    	boolean old = APICallError;
    	APICallError = on;
    	if (old != APICallError){
    		isHOnChange();
    	}
    }

    /**
     * Unlike the other setters, this one notifies the handler on every call, even when the value
     * is the same.
     */
    public void setBGRunning(boolean yes){
    	BGRunning = yes;
    	isHOnChange();
    }
    
    /**
     * Posts the callback to the main queue so the handler runs there; without a handler nothing is
     * posted.
     */
    private void isHOnChange(){
    	if (isH != null) appController.postMainRunnable(new Runnable(){
    		public void run(){isH.onChange();}});
    }
    
    public boolean isOnline(){
    	return OnLine;
    }
    
    /**
     * True only when the device is online and the last API call did not flag an error.
     */
    public boolean isOnlineNoErrors(){
    	return OnLine&&!APICallError;
    }
    
    public boolean isBGRunning(){
    	return BGRunning;
    }
    
    public IDevice getDevice(){
    	return device;
    }
    
    public IAppController getAppController(){
    	return appController;
    }
    
    public WebServicePresenter getWSP(){
    	return wsPresenter;
    }
    
    public DataBaseHelper getDBHelper(){
    	return dbHelper;
    }
    
    /**
     * Lets the anonymous Runnables in goToLastState pass the controller, since this inside them
     * refers to the Runnable.
     */
    public GlobalController thiss(){
    	return this;
    }
    
    /**
     * The release flag takes priority over the staging flag. If neither is set, the stored URL is
     * left as it is. The URL is written before the database work is posted, so goToLastState reads
     * the chosen value.
     */
    public void onStart(){
    	
    	if (DebugVars.i().RELEASE){
    		putPrfString(PrefNames.PRF_WS_URL, PrefNames.PRF_WS_URL_release);
    	}else if (DebugVars.i().STAGING_URL){
    		putPrfString(PrefNames.PRF_WS_URL, PrefNames.PRF_WS_URL_defValue);
    	}
    	
    	appController.postDBRunnable(new Runnable(){
    		public void run(){
        		boolean dbOK = dbHelper.createOrOpenDatabase();
        		if (dbOK){ // We have a DB. So continue.
        			goToLastState();
        		}else{  // Stop app
        			appController.postMainRunnable(rappStop);
        		}
    		}
    	});
    }
    
    /**
     * The purge flag is stored before the database is closed and reopened, and the cache is
     * cleared only when reopening does not throw. Any exception returns false; otherwise the
     * result is whatever createOrOpenDatabase returned.
     */
    public boolean purgeDatabaseNow(){
    	boolean ret = true;
    	putPrfBoolean(PrefNames.PRF_PURGE_DB, true);
        try{
	    	dbHelper.dbService().closeDB();
			ret = dbHelper.createOrOpenDatabase();
			eventsListWork = new Vector();
        }catch(Exception ex){
	        System.out.println("777777777   purgeDatabaseNow error:"+ex.getMessage());
	        ret = false;
        }

    	return ret;
    }
    
    /**
     * This method is started on DB open.
     * Checks app version and profile, starts the BG updater and shows the first screen.
     */
    public void goToLastState(){
		// Each web service call has its own try, so a failing version check does not stop the
		// profile check. Each call also builds its params from the URL stored at that moment.
		appController.postHeavyRunnable(new Runnable(){
			public void run(){
				SystemWSParam params = new SystemWSParam(getPrfString(PrefNames.PRF_WS_URL, PrefNames.PRF_WS_URL_defValue));
				try{wsPresenter.getAppVersion(params,thiss());}
				catch(Exception ex){System.out.println("getAppVersion: "+ex.getMessage());}
				params = new SystemWSParam(getPrfString(PrefNames.PRF_WS_URL, PrefNames.PRF_WS_URL_defValue));
				try{wsPresenter.checkProfile(params,thiss());}
				catch(Exception ex){System.out.println("checkProfile: "+ex.getMessage());}
			}});

		// Posted to the main queue right after the heavy runnable is queued; nothing here makes it
		// wait for the version or profile check.
		appController
				.postMainRunnable(new Runnable(){
					public void run(){
				    	// Start BG updater
				    	appController.startBgService();
				    	showState(STATE_FIRST);
					}});
    }
    
    	/**
    	 * The stop, post comment, post session and tweets states open their views without being
    	 * saved as the last state. Every other state is saved first. For example, showState(0)
    	 * saves 11 and reaches the default branch, showFirstScreen, as does any number not listed
    	 * in the switch.
    	 */
    	public void showState(int state){
    		if (state == STATE_APP_STOP){
    			appController.showAppStopView(this);
    		}else if (state == STATE_POST_COMMENT){
    			appController.showPostCommentView(this);
    		}else if (state == STATE_POST_SESSION){
    			appController.showPostSessionView(this);
    		}else if (state == STATE_TWEETS){
    			appController.showTweetsView(this);
    		}else{
    			if (state <= 0)
    				state = STATE_FIRST;
    			saveLastState(state);
    			switch (state){
    			case STATE_EVENT_LIST:
    				appController.showEventListView(this);
    				break;
    			case STATE_EVENT_INFO:
    			case STATE_EVENT_SESSIONS:
    			case STATE_EVENT_SESSIONS_MY:
    			case STATE_EVENT_SESSIONS_CZ:
    			case STATE_EVENT_SPEAKERS:
    			case STATE_EVENT_EXHIBITOR:
    			case STATE_EVENT_GENINFOES:
    			case STATE_EVENT_HONORED_MEMBERS:
    			case STATE_EVENT_SESSION:
    			case STATE_EVENT_PARTNERS:
    			case STATE_EVENT_PARTNER:
      			case STATE_EVENT_PLANS:
      			case STATE_EVENT_PLAN:
    				appController.showEventView(this, state);
    				break;
    			case STATE_ONE_PERSON:
      				appController.showPersonView(this);
      				break;
    			default:
    				appController.showFirstScreen(this);
    				break;
    			}
    		}
    	}
	
    	/**
    	 * Stores the state as an Integer so that isStateRegistered can find it with indexOf.
    	 */
    	void registerState(int stateView){
    		registeredViews.addElement(new Integer(stateView));
    	}
    	
    	boolean isStateRegistered(int stateView){
    		return (registeredViews.indexOf(new Integer(stateView))>-1);
    	}
    	
    	void clearRegistered(){
    		registeredViews.removeAllElements();
    	}
    	
    	/**
    	 * The saved value is what getLastState returns later; it defaults to STATE_NONE when
    	 * nothing has been saved.
    	 */
    	public void saveLastState(int state){
	    	putPrfInteger(PrefNames.PRF_LAST_STATE,state);
    	}

    	public int getLastState(){
	    	return getPrfInteger(PrefNames.PRF_LAST_STATE,STATE_NONE);
    	}
    	
    	/**
    	 * The preference helpers delegate to the app controller's preference store, keyed by the
    	 * PrefNames constants.
    	 */
    	public void putPrfString(String key, String value){
    		appController.PreferencesPutString(key, value);
    	}
    	public void putPrfBoolean(String key, boolean value){
    		appController.PreferencesPutBoolean(key, value);
    	}
    	public void putPrfInteger(String key, int value){
    		appController.PreferencesPutInteger(key, value);
    	}
    	public void putPrfDate(String key, Calendar value){
    		appController.PreferencesPutDate(key, value);
    	}
    	
    	public String getPrfString(String key, String defValue){
    		return appController.PreferencesGetString(key, defValue);
    	}
    	public boolean getPrfBoolean(String key, boolean defValue){
    		return appController.PreferencesGetBoolean(key, defValue);
    	}
    	public int getPrfInteger(String key, int defValue){
    		return appController.PreferencesGetInteger(key, defValue);
    	}
    	public Calendar getPrfDate(String key, Calendar defValue){
    		return appController.PreferencesGetDate(key, defValue);
    	}

    	/**
    	 * Time in milliseconds of the last comparison; checkVersion compares at most once per
    	 * 60000 ms and returns false in between.
    	 */
    	private long lastVTime = 0; 
    	/**
    	 * Compares locally known newest version with current app version.
    	 * @return true - updated version is availbale.
    	 */
		public boolean checkVersion() {
			// When the throttle blocks the call, when either version string is empty or when the
			// two are equal, the method returns false without parsing.
			boolean update = false;
			long curDate = Calendar.getInstance().getTime().getTime();
			if (lastVTime + 60000 < curDate){
				lastVTime = curDate;
				String newest = this.getPrfString(PrefNames.PRF_NEWEST_VERSION, "");
				String current = this.getAppController().getAppVersion();
				if (!StringUtilis.strIsEmpty(newest) && !StringUtilis.strIsEmpty(current) && !StringUtilis.strEqual(newest, current)){
					Double dN = new Double(0.0);
					Double dC = new Double(0.0);
					try{
						// Versions compare part by part as numbers: "1.10" counts as newer than
						// "1.9". A non-numeric part makes the catch leave update false.
						String[] partsC = current.split("\\.");
						String[] partsN = newest.split("\\.");
						// Parts are compared until the first pair that differs or the shorter
						// version runs out. For "2.0.1" against current "2.0", the parts 2 and 0
						// are equal and the loop stops at length 2, so update stays false.
						for (int i = 0; i < partsC.length && i < partsN.length && dN.equals(dC); i++) {
							dC = Double.valueOf(partsC[i]);
							dN = Double.valueOf(partsN[i]);
						}
						if (dN>dC)
							update = true;
					}catch(Exception ex){}
				}
			}
			return update;
		}
		
		/**
		 * Posted by onStart when the database cannot be opened; the stop state opens its view
		 * without being saved as the last state.
		 */
		Runnable rappStop = new Runnable(){
			public void run(){
				showState(STATE_APP_STOP);
			}
		};
		
		/**
		 * STATE_INACTIVE has no case of its own in showState, so this saves 77 as the last state
		 * and shows the first screen.
		 */
		Runnable rappinactive = new Runnable(){
			public void run(){
				showState(STATE_INACTIVE);
			}
		};

    /**
     * Keys and defaults for values kept in the app controller's preferences.
     */
    public static class PrefNames{

    	public static final String PRF_WS_URL = "WS_URL";
    	/**
    	 * Both URL defaults are read from system properties once, when the class is initialised,
    	 * with the literal used when the property is absent.
    	 */
    	public static final String PRF_WS_URL_defValue = System.getProperty("ws.url.staging", "https://api-staging.example/service/ApiService.svc/");
    	public static final String PRF_WS_URL_release = System.getProperty("ws.url.release", "https://api.example/service/ApiService.svc/");
    	public static final String PRF_NEWEST_VERSION = "NEWEST_VERSION";
    	public static final String PRF_DB_NAME = "DB_NAME";
    	public static final String PRF_DB_NAME_defValue = "DBMDRT.db";
    	public static final String PRF_DB_VERSION = "DB_VERSION";
    	/**
    	 * The version default is a string, which is compared as text rather than as a number.
    	 */
    	public static final String PRF_DB_VERSION_defValue = "0.0";
    	public static final String PRF_PURGE_DB = "PURGE_DB";
    	public static final String PRF_PURGED_DB = "PURGED_DB";
    	public static final String PRF_USER_REGISTERED = "USER_REGISTERED";
    	public static final String PRF_PERSON_AS = "PERSON_AS";

    	public static final String PRF_USER_MDRTID = "USER_MDRTID";
    	public static final String PRF_USER_FIRSTNAME = "USER_FIRSTNAME";
    	public static final String PRF_USER_LASTNAME = "USER_LASTNAME";

    	public static final String PRF_LAST_UPDATED_MS = "PRF_LAST_UPDATED_MS";
    	public static final String PRF_LAST_STATE = "LAST_STATE";

    	public static final String PRF_STATE_BEFORE_ONE_PERSON = "STATE_BEFORE_ONE_PERSON";
    	public static final String PRF_STATE_BEFORE_ONE_EVENT = "STATE_BEFORE_ONE_EVENT";
    	public static final String PRF_STATE_BEFORE_PERSON_LIST = "STATE_BEFORE_PERSON_LIST";
    	
    	public static final String PRF_STATE_BEFORE_COMMENT = "STATE_BEFORE_COMMENT";
    	public static final String PRF_PICTURE_LARGE_MAX = "PICTURE_LARGE_MAX";
    	/**
    	 * The picture defaults are integers used as fallbacks when the matching preference keys
    	 * are not set.
    	 */
    	public static final int PRF_PICTURE_LARGE_MAX_defValue = 600;
    	public static final String PRF_PICTURE_THUMB_MAX = "PICTURE_THUMB_MAX";
    	public static final int PRF_PICTURE_THUMB_MAX_defValue = 200;
    	public static final String PRF_PICTURE_JPEG_COMPRESSION = "PICTURE_JPEG_COMPRESSION";
    	public static final int PRF_PICTURE_JPEG_COMPRESSION_defValue = 70;
    	public static final String PRF_SIGNATURE_JPEG_COMPRESSION = "SIGNATURE_JPEG_COMPRESSION";
    	public static final int PRF_SIGNATURE_JPEG_COMPRESSION_defValue = 70;

    	// Filters for events, on session and persons
    	public static final String PRF_FILTER_SELECTED_EVENT_ID = "FILTER_SELECTED_EVENT_ID";
    	public static final String PRF_FILTER_SELECTED_PERSON_ID = "FILTER_SELECTED_PERSON_ID";
    	public static final String PRF_FILTER_SELECTED_PARTNER_ID = "FILTER_SELECTED_PARTNER_ID";
    	public static final String PRF_FILTER_SELECTED_SESSION_ID = "FILTER_SELECTED_SESSION_ID";
    	public static final String PRF_FILTER_SELECTED_PLAN_ID = "FILTER_SELECTED_PLAN_ID";
    	public static final String PRF_FILTER_COMMENT_ON_WHAT = "FILTER_COMMENT_ON_WHAT";
    	public static final String PRF_FILTER_COMMENT_WHAT_ID = "FILTER_COMMENT_WHAT_ID";
    	public static final String PRF_FILTER_SESSION_DATE = "FILTER_SESSION_DATE";
    	public static final String PRF_FILTER_SESSION_TYPE = "FILTER_SESSION_TYPE";
    	public static final String PRF_FILTER_SELECTED_EDIT_SID = "FILTER_SELECTED_EDIT_SID";
    	public static final String PRF_FILTER_SELECTED_MY_SESSION_ID = "FILTER_SELECTED_MY_SESSION_ID";
    	
    	public static final String PRF_TWEET_TITLE = "TWEET_TITLE";
    	public static final String PRF_TWEET_TERM = "TWEET_TERM";
    	
    	public static final String PRF_EVENT_SESSION_INFO_TAB = "EVENT_SESSION_INFO_TAB";
    	public static final String PRF_EVENT_INFO_TAB = "EVENT_INFO_TAB";
    	public static final String PRF_PERSON_INFO_TAB = "PERSON_INFO_TAB";
    	public static final String PRF_PARTNER_INFO_TAB = "PARTNER_INFO_TAB";
    }
}
