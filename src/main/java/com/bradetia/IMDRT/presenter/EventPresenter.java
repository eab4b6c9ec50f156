/*
 * Presenter for the screen of one event, driven by a view-state code fixed at construction.
 * onRefresh gets the event selected in preferences through GC and checks whether the cached
 * GC.theEvent already holds the data this state needs. If it does not, it fills or reads the event
 * on the DB thread and then switches back to the main thread. gotoEvent then hides the current
 * state's tab and pushes the event to the view. Selections pass between presenters as GC
 * preference integers (event, session, plan, session-type filter), and subclasses react through
 * the gotoEvent, afterVote and afterMySchedule hooks.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.entity.Partner;
import com.bradetia.IMDRT.data.entity.Person;
import com.bradetia.IMDRT.data.entity.Plan;
import com.bradetia.IMDRT.data.entity.Session;
import com.bradetia.IMDRT.data.object.EnumMDRT;
import com.bradetia.IMDRT.iview.IEventView;

public class EventPresenter implements IEventView.IEventPresenter {
	/**
	 * View-state codes passed to GC.showState and compared in onRefresh, gotoEvent and onGotoTab;
	 * meIsInState holds one of them.
	 */
	public static final int EVENT_INFO = 100;
	
	public static final int EVENT_MEETINGS = 99;
	public static final int EVENT_SESSIONS = 105;
	public static final int EVENT_SESSION = 106;
	public static final int EVENT_SESSIONS_MY = 107;
	public static final int EVENT_SESSIONS_CZ = 108;
	public static final int EVENT_SPEAKERS = 110;
	public static final int EVENT_ADBOARDS = 112;
	public static final int EVENT_GENINFO = 113;
	public static final int EVENT_HONORED_MEMBERS = 114;

	public static final int EVENT_PARTNERS = 115;
	public static final int EVENT_PARTNER = 116;
    public static final int EVENT_PLANS = 120;
	
	public static final int EVENT_SPEAKER = 131;
	
	public static final int SESSION_SPEAKER = 132;	
	public static final int EVENT_ADBOARD_PERSON = 133;
	
	/**
	 * Stays -1 until onRestoreState reads FILTER_SELECTED_EVENT_ID; the constructor calls
	 * onRestoreState, so it is set once construction ends.
	 */
	int eventID = -1;
	private int selectedSpecialSessionID = -1;
	
	GlobalController GC;
	IEventView view;
	/**
	 * Chooses both the cache check in onRefresh and which tab gotoEvent hides; it is never changed
	 * after the constructor.
	 */
	int meIsInState;

	public EventPresenter(GlobalController GC, IEventView view, int viewState) {
		this.GC = GC;
		this.view = view;
		meIsInState = viewState;
		onRestoreState();
	}

	@Override
	public void onRefresh() {
		view.showProgress();
		
		// After this call a null GC.theEvent sends onRefresh down the path that reads the whole
		// event from the DB.
		GC.setEventById(eventID);
		boolean gotIt = false;
		if (GC.theEvent != null) {			
			// Used only by the EVENT_SESSION case, to find the session whose details must already
			// be loaded.
			int sessionID = GC.getPrfInteger("FILTER_SELECTED_SESSION_ID", -1);
			
			// gotIt becomes true only when the lists this state shows are non-empty, e.g.
			// EVENT_INFO needs both DBSessions and Plans. States with no case (EVENT_MEETINGS,
			// EVENT_PLANS, EVENT_HONORED_MEMBERS, EVENT_ADBOARD_PERSON) and the three explicit
			// false cases always go to the DB.
			switch(meIsInState) {
			case EVENT_INFO:
				if (GC.theEvent.DBSessions != null && GC.theEvent.DBSessions.size() > 0 &&
						GC.theEvent.Plans != null && GC.theEvent.Plans.size() > 0) 
					gotIt = true;
				break; 
			case EVENT_ADBOARDS: if (GC.theEvent.Exhibitors != null && GC.theEvent.Exhibitors.size() > 0) gotIt = true; break;
			case EVENT_SPEAKERS: if (GC.theEvent.Speakers != null && GC.theEvent.Speakers.size() > 0) gotIt = true; break;
			case EVENT_SESSIONS: 
			case EVENT_SESSIONS_CZ: 
			case EVENT_SESSIONS_MY: if (GC.theEvent.DBSessions != null && GC.theEvent.DBSessions.size() > 0) gotIt = true; break;
			// If no session matches sessionID, the loop ends with gotIt false and the event is
			// filled from the DB.
			case EVENT_SESSION: 
				if (GC.theEvent.DBSessions != null && GC.theEvent.DBSessions.size() > 0) {
					for(int s = 0; s < GC.theEvent.DBSessions.size(); s++) {
						Session sess = (Session)GC.theEvent.DBSessions.elementAt(s);
						if (sess.getSessionID() == sessionID) {
							if (sess.SessionFiles != null && sess.SessionFiles.size() > 0 &&
									sess.Speakers != null && sess.Speakers.size() > 0) 
								gotIt = true;
							break; 
						}
					}
				}
				break; 
			case EVENT_GENINFO: if (GC.theEvent.GenInfos != null && GC.theEvent.GenInfos.size() > 0) gotIt = true; break;
			case EVENT_PARTNERS: if (GC.theEvent.Sponsors != null && GC.theEvent.Sponsors.size() > 0 &&
					GC.theEvent.Exhibitors != null && GC.theEvent.Exhibitors.size() > 0) gotIt = true; break;
            case EVENT_PARTNER: gotIt = false; break;
			case EVENT_SPEAKER: gotIt = false; break;
            case SESSION_SPEAKER: gotIt = false; break;
			}			
		}		
		// Declared final so the anonymous Runnable below can capture it.
		final int fillComments = -1;
		// Cache hit: the view is updated at once on the calling thread, with no DB round trip.
		if (GC.theEvent != null && gotIt) {
			System.out.println("------GET EVENT FROM CACHE-----------");
			view.hideProgress();
			gotoEvent();
		} else {
			
			if (GC.theEvent != null) {
				// Fills the existing GC.theEvent in place on the DB thread; view calls are posted
				// back to the main thread afterwards.
				GC.getAppController().postDBRunnable(new Runnable() {
					public void run() {
						System.out.println("------GET EVENT MORE INFO FROM DB-----------");
						GC.getDBHelper().fillEventWithMoreInfo(GC.theEvent, meIsInState);
						GC.getAppController().postMainRunnable(new Runnable() {
							public void run() {
								view.hideProgress();
								gotoEvent();
							};
						});
					}
				});
			} else {
				System.out.println("------GET EVENT FROM DB-----------");
				GC.getAppController().postDBRunnable(new Runnable() {
					public void run() {
						// GC.theEvent is assigned on the DB thread before the main-thread runnable
						// is posted, so gotoEvent sees the new value (or null, which closes the
						// view).
						GC.theEvent = GC.getDBHelper().getEventFromDB(eventID, fillComments);
						GC.getAppController().postMainRunnable(new Runnable() {
							public void run() {
								view.hideProgress();
								gotoEvent();
							};
						});
						
					}
				});
			}
			
		}
	}
	
	/**
	 * Returns true only when an event is present, which lets subclasses add their own data after
	 * calling it.
	 */
	protected boolean gotoEvent() {
		boolean gotIt = false;
		if (GC.theEvent == null) {
			view.closeSelf();
		} else {
			// EVENT_PLANS hides every tab. Otherwise each flag hides only the tab matching the
			// current state: for EVENT_SPEAKER the third flag is false and the others are true,
			// except the last, which is always false.
			boolean canSeeEventContent = meIsInState != EventPresenter.EVENT_PLANS;
			boolean showTabs = canSeeEventContent;
			view.setEventTabsVisible(
					showTabs && meIsInState != EventPresenter.EVENT_INFO,
					showTabs && (meIsInState != EventPresenter.EVENT_SESSIONS && meIsInState != EventPresenter.EVENT_SESSION && meIsInState != EventPresenter.SESSION_SPEAKER),
					showTabs && (meIsInState != EventPresenter.EVENT_SPEAKERS && meIsInState != EventPresenter.EVENT_SPEAKER),
					showTabs && (meIsInState != EventPresenter.EVENT_PARTNERS && meIsInState != EventPresenter.EVENT_PARTNER),
					showTabs && (meIsInState != EventPresenter.EVENT_MEETINGS),
					showTabs && (meIsInState != EventPresenter.EVENT_SESSIONS_MY),    //for my schedule
					false); //for cz
			view.setEventData(GC.theEvent);
			gotIt = true;
		}
		
		return gotIt;
	}
	

	/**
	 * Callers must have GC.theEvent set, because SelectFirstPlan on the final path reads
	 * GC.theEvent.Plans.
	 */
	@Override
	public void onGotoTab(int toState) {
		//zero filter when using menu
		if (toState == EventPresenter.EVENT_SESSIONS) GC.putPrfInteger("FILTER_SESSION_TYPE", EnumMDRT.SessionTypes.All);
		if (toState == EVENT_SESSIONS_MY) GC.putPrfInteger("FILTER_SESSION_TYPE", EnumMDRT.SessionTypes.My);
		if (toState == EVENT_SESSIONS_CZ) GC.putPrfInteger("FILTER_SESSION_TYPE", EnumMDRT.SessionTypes.cZ);
		
		//over itself
		if (meIsInState == EVENT_INFO) {			
			if (toState == EVENT_MEETINGS) {
				view.closeSelf();
				if(GC.getPrfInteger("STATE_BEFORE_ONE_EVENT", -1) == EVENT_MEETINGS) return;
			}
		} else {			
			// Presenters opened from list screens are closed through GC before this view.
			// SESSION_SPEAKER closes both session info and session list.
			if (meIsInState == EVENT_SESSION) GC.closeEventSessionListPresenter();
			if (meIsInState == EVENT_PARTNER) GC.closeEventPartnersListPresenter();
			if (meIsInState == EVENT_SPEAKER) GC.closeEventSpeakersListPresenter();			
			if (meIsInState == SESSION_SPEAKER) {   //if session info viewed - close also session list
				GC.closeEventSessionInfoPresenter();
				GC.closeEventSessionListPresenter();
			}
			
			view.closeSelf();
			// Going back to EVENT_INFO needs only this view closed, so no state is shown.
			if (toState == EVENT_INFO) return;
			if (toState == EVENT_MEETINGS) {
				GC.closeEventInfoPresenter();
				if(GC.getPrfInteger("STATE_BEFORE_ONE_EVENT", -1) == EVENT_MEETINGS)	return;
			}
		}		
		
		SelectFirstPlan();
		GC.showState(toState);					
	}
	
	
	/**
	 * Does nothing here; EventSessionInfoPresenter overrides it.
	 */
	@Override
	public void onTweetFeed() {
	}
	
	@Override
	public void onTweetFeedForSession(int SId) {
		Session s = searchSesion(SId);
		if (s != null) {
			showTweets(s.getTwitterMsg(), s.getTitle());
		}
	}
	
	protected void showTweets(String sessionTwitterMsg, String sessionTitle) {
		// The tweets screen receives its search term and title through these preference strings.
		GC.putPrfString("TWEET_TERM", sessionTwitterMsg);
		GC.putPrfString("TWEET_TITLE", sessionTitle);
		GC.showState(GlobalController.STATE_TWEETS);		
	}
	
	@Override
	public void onWriteComment() {
		GC.showState(GlobalController.STATE_POST_COMMENT);					
	}
	
	@Override
	public void showEventList() {
		GC.showState(EVENT_MEETINGS);		
	}
	
    @Override
    public void onPlans() {
    	if (GC.theEvent != null) {
    		// Resets FILTER_SELECTED_PLAN_ID to the default plan before showing the plan state.
    		SelectFirstPlan();
            GC.showState(GlobalController.STATE_EVENT_PLAN);
    	}
    }

    @Override
    public void ShowPlansToSelect() {
    	if (GC.theEvent != null) {    		
            // Unlike onPlans, this leaves the current plan selection unchanged.
            GC.showState(EVENT_PLANS);
    	}
    }
    
    /**
     * Picks the first plan with isCZ 0; with none, the first plan; with no plans, -1. Example:
     * plans [id 7 CZ, id 3 non-CZ] store 3.
     */
    private void SelectFirstPlan() {
   		if (GC.theEvent.Plans != null && GC.theEvent.Plans.size() > 0) {
   			for(int i = 0; i < GC.theEvent.Plans.size(); i++) {
   				Plan p = (Plan)GC.theEvent.Plans.elementAt(i);
   				if (p.getIsCZ() == 0) {
   					GC.putPrfInteger("FILTER_SELECTED_PLAN_ID", p.getPlanID());
   					return;
   				}
   			}
   			Plan p = (Plan)GC.theEvent.Plans.elementAt(0);
   			GC.putPrfInteger("FILTER_SELECTED_PLAN_ID", p.getPlanID());
   		} else {
   			GC.putPrfInteger("FILTER_SELECTED_PLAN_ID", -1);
   		}
    }

    ///might return null
    @Override
    public Plan GetSelectedPlan(boolean isCZ, boolean isNonCZ) {
    	// isCZ takes precedence (first CZ plan), then isNonCZ (first non-CZ plan), else the plan
    	// whose id equals FILTER_SELECTED_PLAN_ID. Returns null when nothing matches or Plans is
    	// null; GC.theEvent must be non-null.
    	if (GC.theEvent.Plans != null) {
    		int pId = GC.getPrfInteger("FILTER_SELECTED_PLAN_ID", -1);
    		for(int i = 0; i < GC.theEvent.Plans.size(); i++) {
    			Plan pl = (Plan)GC.theEvent.Plans.elementAt(i);
    			if ((isCZ ? pl.getIsCZ() == 1 : (isNonCZ ? pl.getIsCZ() == 0 : pl.getPlanID() == pId))) return pl;
    		}
    	}
    	return null;
    }
   
	/**
	 * Linear search that returns the first match, or null when there is no event or no match;
	 * DBSessions is dereferenced without a null check.
	 */
	protected Session searchSesion(int sessionID) {
		Session sess = null;
		if (GC.theEvent != null) {
			for(int s = 0; s < GC.theEvent.DBSessions.size(); s++) {				
				Session temp = (Session)GC.theEvent.DBSessions.elementAt(s);
				if (temp.getSessionID() == sessionID) {
					sess = temp;
					break;
				}
			}			
		}
			
		return sess;
	}
	
	protected Partner searchPartner(int partnerID) {
		Partner obj = null;
		if (GC.theEvent != null) {
			// Only Sponsors are searched, so exhibitors are never found here.
			for(int s = 0; s < GC.theEvent.Sponsors.size(); s++) {				
				Partner temp = (Partner)GC.theEvent.Sponsors.elementAt(s);
				if (temp.getPartnerID() == partnerID) {
					obj = temp;
					break;
				}
			}			
		}
			
		return obj;
	}
	
	protected Person searchMeetingSpeaker(int speakerID) {
		Person obj = null;
		if (GC.theEvent != null) {
			for(int s = 0; s < GC.theEvent.Speakers.size(); s++) {				
				Person temp = (Person)GC.theEvent.Speakers.elementAt(s);
				if (temp.getPersonID() == speakerID) {
					obj = temp;
					break;
				}
			}			
		}
			
		return obj;
	}
	
	protected Person searchAdvisoryBoard(int adboardID) {
		Person obj = null;
		if (GC.theEvent != null) {
			// Searches the Exhibitors list, reading its elements as Person.
			for(int s = 0; s < GC.theEvent.Exhibitors.size(); s++) {				
				Person temp = (Person)GC.theEvent.Exhibitors.elementAt(s);
				if (temp.getPersonID() == adboardID) {
					obj = temp;
					break;
				}
			}			
		}
			
		return obj;
	}


	/**
	 * First finds the session, then the speaker in that session's own Speakers list; a missing
	 * session returns null early.
	 */
	protected Person searchSessionSpeaker(int speakerID, int sessionID) {
		Person obj = null;
		if (GC.theEvent != null) {
			Session sess = null;
			for(int s = 0; s < GC.theEvent.DBSessions.size(); s++) {				
				Session temp = (Session)GC.theEvent.DBSessions.elementAt(s);
				if (temp.getSessionID() == sessionID) {
					sess = temp;
					break;
				}
			}
			
			if (sess == null) return null;
			for(int s = 0; s < sess.Speakers.size(); s++) {				
				Person temp = (Person)sess.Speakers.elementAt(s);
				if (temp.getPersonID() == speakerID) {
					obj = temp;
					break;
				}
			}			
		}
		
		return obj;
	}

	//-------------------------- Activity methods ------------------------------
	@Override
	public void onRestoreState() {
		eventID = GC.getPrfInteger("FILTER_SELECTED_EVENT_ID", -1);		
	}

	@Override
	public void onSaveState() {
		// Stores the state code through GC and the event id for onRestoreState to read back.
		GC.saveLastState(meIsInState);
		GC.putPrfInteger("FILTER_SELECTED_EVENT_ID", eventID);			
	}	
	
	@Override
	public void rememberSelectedTab(int previouslySelectedTabId) {
		
	}
	
	@Override
	public void closeView() {
		if (view != null) view.closeSelf();
	}
	
	
	//------------view related methods-----------------------------
	protected boolean voteSession(final int sessionID, final int rating) {
		// The return value means the vote was queued, not that it succeeded. It is false when the
		// session is unknown or already voted.
		boolean result = false;
		
		Session session = searchSesion(sessionID);
		if (session != null && !session.isVoted()) {
			GC.getAppController().postDBRunnable(new Runnable(){
				public void run() {
					//post the vote value to the server
					GC.getDBHelper().postVoteSession(sessionID, rating);
					//then read the session back from db and update the cached one
					final Session session = GC.getDBHelper().dbService().searchSessionInDB(sessionID);
					// The vote fields are copied onto the instance held in GC.theEvent.DBSessions,
					// so later searches see the new counts.
					Session sessionCache = searchSesion(sessionID);
					if (sessionCache != null) {
						sessionCache.setVoted(session.isVoted());
						sessionCache.setMyRating(session.getMyRating());
						sessionCache.setVotes(session.getVotes());
						sessionCache.setVotesAvg(session.getVotesAvg());
					}
					
					GC.getAppController().postMainRunnable(new Runnable(){
						public void run() {
							afterVote(session);
						}
					});						
				}
			});
			result = true;
		}
		return result;
	}
	/**
	 * No-op hooks called on the main thread after DB work; subclasses override them to update
	 * their view.
	 */
	protected void afterVote(Session session)  {}
	protected void afterMySchedule(Session session)  {}	
	protected boolean addSessionToCalendar(final int sessionID, final boolean addToMyDB, final boolean AddToCalendar)  {
		// Returns false only for an unknown session; it is also true when isCreated() is set and
		// nothing is queued.
		boolean added = true;
		final Session session = searchSesion(sessionID);
		if (session == null) added = false;
		else if (!session.isCreated()) {
			
			GC.getAppController().postDBRunnable(new Runnable(){
				public void run() {
					Session session = GC.getDBHelper().dbService().searchSessionInDB(sessionID);							
					
					// Sets the session's "my" flag in the DB and in the cache. Notes are loaded
					// once a session becomes "my" and has none. An exception skips afterMySchedule
					// without notice.
					if (!AddToCalendar) {
						try {
							//must become my schedule, if not alredy
							GC.getDBHelper().dbService().executePlainSQL(Session.getUpdateMySQL(sessionID, addToMyDB));
							
							//update locally
							final Session sessionCache = searchSesion(sessionID);
							sessionCache.setMy(addToMyDB);
							
							if (sessionCache.isMy() && sessionCache.Notes == null) {
								sessionCache.Notes = GC.getDBHelper().dbService().searchEventNotesInDB(sessionCache.getEventID(), sessionCache.getSessionID());								
								System.out.println(" - - - retrieved session notes from db");
							}
							
							GC.getAppController().postMainRunnable(new Runnable(){
								public void run() {
									afterMySchedule(sessionCache);
								}
							});
							
						} catch(Exception SQLexception) {
							
						}
					}
					
					// Uses the session re-read from the DB, not the cached one.
					if (AddToCalendar) {
						GC.getAppController().postMainRunnable(new Runnable(){
							public void run() {
								GC.getAppController().addSessionOnLocalCalendar(session);
							}
						});					
					}					
				}
			});
		}
		return added;
	}
		
	
	protected void markSessionAsAdded2Cal(int sessionID) {
		Session session = searchSesion(sessionID);
		if (session != null) {
			// Any non-empty calEventID serves as the marker that the session was added to the
			// calendar.
			session.setCalEventID("not-empty-added-marker");
		}
	}

	protected void setSelectedSpecialSessionID(int id) {
		selectedSpecialSessionID = id;
	}
	
	protected int getSelectedSpecialSessionID() {
		return selectedSpecialSessionID;
	}	

	@Override
	public void openSession(int sessionID) {		
		// The session to edit is handed to the post-session screen through this preference.
		GC.putPrfInteger("FILTER_SELECTED_EDIT_SID", sessionID);
		GC.showState(GlobalController.STATE_POST_SESSION);
	}

}
