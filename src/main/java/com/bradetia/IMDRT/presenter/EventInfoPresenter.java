/*
 * Drives the main event-information screen from the current event in GC.theEvent, and registers
 * itself with the controller when constructed. User actions open the map, switch to sub-states,
 * pick a special session, show tweets or comments, and vote on or schedule sessions through
 * EventPresenter helpers, whose results return through afterVote and afterMySchedule to update the
 * view. The chosen special session is held both locally and as the inherited selected-session ID,
 * which onTweetFeed reads to choose between event and session tweets.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.entity.Session;
import com.bradetia.IMDRT.data.object.EnumMDRT;
import com.bradetia.IMDRT.iview.IEventInfoView;
import com.bradetia.IMDRT.utils.StringUtilis;

public class EventInfoPresenter extends EventPresenter implements IEventInfoView.IEventInfoPresenter {

	private IEventInfoView view; 
	public EventInfoPresenter(IEventInfoView view, GlobalController gc)
	{
		super(gc, view, EVENT_INFO);
		this.view= view;
		gc.setEventInfoPresenter(this);
 	}

	public void onMap()
	{
		if ((GC.theEvent!= null)&& enabledMap())
		{
			// Each separator is added only when the part after it is non-empty, so address "1 Main
			// St", city "Boston", state "MA" and zip "02110" give "1 Main St Boston, MA, 02110".
			String sop= StringUtilis.strIsEmpty(GC.theEvent.getState())?"":", ";
			String s= StringUtilis.strIsEmpty(GC.theEvent.getZip())?"":", ";
			String address= new StringBuffer(String.valueOf(GC.theEvent.getAddress1())).append(" ")
				.append(GC.theEvent.getCity()).append(sop)
				.append(GC.theEvent.getState()).append(s)
				.append(GC.theEvent.getZip()).toString();
		      GC.getAppController().showMap(address,"","");				
		}
	} 

	private boolean enabledMap()
	{
		// The map is offered only when an event exists and its first address line is non-empty.
		return ((GC.theEvent!= null) && !StringUtilis.strIsEmpty(GC.theEvent.getAddress1()));
	} 
	
	public void onGenInfo()
	{
		if (GC.theEvent!= null) 
			GC.showState(EVENT_GENINFO); 
	}
	
	public void onAdvisors()
	{
		if (GC.theEvent!= null) 
			GC.showState(EVENT_ADBOARDS); 
	}
	
	public void onHonoredMembers()
	{
		if (GC.theEvent!= null) 
			GC.showState(EVENT_HONORED_MEMBERS); 
	}

	 
	Session selectedSpecSession= null;
	public void onSpecSessionSelected(int sessionID)
	{
		// Cleared first so an ID that matches no Special session leaves nothing selected.
		selectedSpecSession= null;
		if (GC.theEvent!= null)
			for (int i= 0; i< GC.theEvent.DBSessionsSpecOnly.size(); i++)
			{
				Session sess= (Session) GC.theEvent.DBSessionsSpecOnly.elementAt(i);
				if (sess.getType()== EnumMDRT.SessionTypes.Special) 
					if (sess.getSessionID()== sessionID)
					{
						selectedSpecSession= sess;
						view.showSelectedSpecSession(sess);
						this.setSelectedSpecialSessionID(sessionID); 
						// Raises the index to end the scan once a match is found.
						i=9999; 
					} 
			}
	} 
	public void onSpecialSessionNotSelected()
	{
		setSelectedSpecialSessionID(-1);
	}
	public void onTweetFeed() {
		if (GC.theEvent!= null)
		{
			// A negative ID means no special session is chosen, so the event's own tweet text and
			// title are shown instead.
			if (this.getSelectedSpecialSessionID()<0)
				showTweets(GC.theEvent.getTwitterMsg(), GC.theEvent.getTitle()); 
			else if(selectedSpecSession!= null)
				showTweets(selectedSpecSession.getTwitterMsg(), selectedSpecSession.getTitle());
			}
	} 

    public void onWriteComment()
    {
    	// The target ID and kind are stored in preferences before the base call, marking the
    	// comment as one about this event.
    	GC.putPrfInteger("FILTER_COMMENT_WHAT_ID", eventID);
		GC.putPrfInteger("FILTER_COMMENT_ON_WHAT", EnumMDRT.CommentOnWhat.Event);
    	super.onWriteComment();
    }
 	public void onVoteSession(int sessionID, int rating)
	{
		voteSession(sessionID, rating);
	}
 
 	protected void afterVote(Session session)
	{
		if (session!= null) view.incSessionVotes(session.getSessionID(), session.getMyRating(),  
											session.getVotesAvg(), session.getVotes(), session.isVoted());
	}

 	protected void afterMySchedule(Session session)
 	{
 		if (session!= null)
 			view.afterAddToMySession(session); 
 	}
	
 	public void onAddSessionToCalendar(int sessionID, boolean addToMy,boolean AddToCalendar)
	{
		addSessionToCalendar(sessionID, addToMy, AddToCalendar);
	}

 	public void updateSessionCalendarLabel(int sessionID, boolean added) {
 		view.updateSessionCalendarLabel(sessionID, added);
 	}

 	protected boolean gotoEvent() {
		if (GC.theEvent!= null)
			  for (int s= 0; s< GC.theEvent.DBSessions.size(); s++)
			  {
				  Session ses= (Session) GC.theEvent.DBSessions.elementAt(s);
				  // Every session is marked as passing the filter before the base navigation, so
				  // this screen lists them all.
				  ses.fitsFilter= true; 
			  }
 		if (super.gotoEvent())
 		{
 		  view.setMap(enabledMap());
 		  return true;
 		} 
		else return false;
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		view.restoreSelectedTab(1);
	}

	@Override
	public void onRestoreState()
	{
		super.onRestoreState();
		
	}

	@Override
	public void rememberSelectedTab(int tab) {
		GC.putPrfInteger("EVENT_INFO_TAB", tab);
	}
 }
