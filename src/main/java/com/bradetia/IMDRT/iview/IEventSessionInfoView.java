/*
 * Single session screen. The view shows a Session, vote totals and the calendar label, and its
 * presenter handles speaker selection, voting, and adding the session to the personal list or
 * calendar.
 */
package com.bradetia.IMDRT.iview;

import com.bradetia.IMDRT.data.entity.Session;

public interface IEventSessionInfoView extends IEventView
{
	public interface IEventSessionInfoPresenter extends IEventPresenter
	{
		void onSpeakerSelected(int speakerID);
		
		void onVoteSession(int sessionID, int rating);
		void onAddSessionToCalendar(int sessionID, boolean addToMy, boolean addToCalendar);
		void updateSessionCalendarLabel(int sessionID, boolean added);
	}

	void setSessionData(Session session);
	
	void incSessionVotes(int sessionID, int rating, Double avg, int ratingsCount, boolean voted);
	void updateSessionCalendarLabel(int sessionID, boolean added);
}
