/*
 * Session list screen filtered by date, type and keywords, with event notes plus the voting and
 * calendar actions that the session info screen also declares.
 */
package com.bradetia.IMDRT.iview;

import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.data.entity.Session;

import java.util.Calendar;

public interface IEventSessionListView extends IEventView
{
	public interface IEventSessionListPresenter extends IEventPresenter
	{
		void onSessionSelected(int sessionID);
		void onDateSelected(Calendar date);
		void onKeywords(String term);
		
		void saveEventNotes(String notes);
		/**
		 * Returns nothing; the title comes back through the view's
		 * setSelectedSessionTitleForNotes, so the view has to handle that callback.
		 */
		void getSelectedSessionTitleForNotes();

		void onVoteSession(int sessionID, int rating);
		void onAddSessionToCalendar(int sessionID, boolean addToMy, boolean addToCalendar);
		void updateSessionCalendarLabel(int sessionID, boolean added);
	}
	
	void setSelectedFilter(Calendar date);

	/**
	 * sessionType is an int code; EnumMDRT.SessionTypes defines such codes, including All as -1.
	 */
	void setSessionsType(int sessionType);
	
	void refreshSessionList(Event event);
	void showSelectedSpecSession(Session session);
	void setSelectedSessionTitleForNotes(String sessionTitle);
	void incSessionVotes(int sessionID, int rating, Double avg, int ratingsCount, boolean voted);
	void afterAddToMySession(Session session) ;
	void updateSessionCalendarLabel(int sessionID, boolean added);
}
