/*
 * Presenter for one session's detail screen, built on the event presenter in the EVENT_SESSION
 * state. It registers itself with GC so other presenters can close it. After the base class loads
 * the event, it pushes the session named by FILTER_SELECTED_SESSION_ID to its view. Vote and
 * schedule results come back through the afterVote and afterMySchedule hooks, and the selected tab
 * is kept in a preference.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.entity.Session;
import com.bradetia.IMDRT.data.object.EnumMDRT;
import com.bradetia.IMDRT.iview.IEventSessionInfoView;

public class EventSessionInfoPresenter extends EventPresenter implements IEventSessionInfoView.IEventSessionInfoPresenter {
	
	/**
	 * Assigned in onRestoreState, which the base constructor calls; with no initializer, the value
	 * read there is kept.
	 */
	int sessionID;
	
	/**
	 * Refers to the same object as the base class's view field, but typed so session-specific
	 * calls can be made.
	 */
	private IEventSessionInfoView view;
	
	public EventSessionInfoPresenter(IEventSessionInfoView view, GlobalController g) {
		super(g, view, EVENT_SESSION);
		this.view = view;
		// This registration lets EventPresenter.onGotoTab close this screen through
		// GC.closeEventSessionInfoPresenter.
		g.setEventSessionInfoPresenter(this);
	}	
		
	//-------------------------- Navigation methods ------------------------------
	@Override
	public void onSpeakerSelected(int speakerID) {		
		// The person screen learns the id, role and return state through these preferences.
		GC.putPrfInteger("FILTER_SELECTED_PERSON_ID", speakerID);
		GC.putPrfInteger("PERSON_AS", EnumMDRT.PersonAs.SessionSpeaker);  //as speaker for this event
		GC.putPrfInteger("STATE_BEFORE_ONE_PERSON", EVENT_SESSION);
		GC.showState(GlobalController.STATE_ONE_PERSON);
	}
	
	@Override
	public void onTweetFeed() {
		Session s = searchSesion(sessionID);
		if (s != null) {
			showTweets(s.getTwitterMsg(), s.getTitle());
		}		
	}

	@Override
	public void onWriteComment() {
		// Sets the target of the comment before the base class shows the post-comment state.
		GC.putPrfInteger("FILTER_COMMENT_WHAT_ID", sessionID);
		GC.putPrfInteger("FILTER_COMMENT_ON_WHAT", EnumMDRT.CommentOnWhat.Session);
		super.onWriteComment();
	}
	
	//------------view related methods-----------------------------
	@Override
	public void onVoteSession(int sessionID, int rating) {
		voteSession(sessionID, rating);
	}
	
	@Override
	protected void afterVote(Session session)  {
		if (session != null) {
			view.incSessionVotes(session.getSessionID(), session.getMyRating(), session.getVotesAvg(), session.getVotes(), session.isVoted());			
		}
	}
	
	@Override
	protected void afterMySchedule(Session session) {
		if (session != null)
			view.setSessionData(session);
	}
	
	@Override
	public void onAddSessionToCalendar(int sessionID, boolean addToMyDB, boolean AddToCalendar)  {
		addSessionToCalendar(sessionID, addToMyDB, AddToCalendar);
	}
	
	@Override
	public void updateSessionCalendarLabel(int sessionID, boolean added) {
		view.updateSessionCalendarLabel(sessionID, added);
	}
	
	//------------override parent--------
	@Override
	protected boolean gotoEvent() {
		boolean res = false;
		if (super.gotoEvent()) {
			// Passes null to the view when sessionID is not in DBSessions.
			view.setSessionData(searchSesion(sessionID));
			res = true;
		}
		return res;
		
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// Runs right after super.onRefresh returns, which can be before the DB load finishes; tab
		// 1 is the default.
		view.restoreSelectedTab(GC.getPrfInteger("EVENT_SESSION_INFO_TAB", 1));
	}
		
	@Override
	public void onRestoreState() {
		super.onRestoreState();
		sessionID = GC.getPrfInteger("FILTER_SELECTED_SESSION_ID", -1);
	}
	
	@Override
	public void onSaveState() {
		super.onSaveState();
		GC.putPrfInteger("FILTER_SELECTED_SESSION_ID", sessionID);
	}
	
	@Override
	public void rememberSelectedTab(int previouslySelectedTabId) {
		// Saved so onRefresh can restore the tab the next time it runs.
		GC.putPrfInteger("EVENT_SESSION_INFO_TAB", previouslySelectedTabId);
	}
}
