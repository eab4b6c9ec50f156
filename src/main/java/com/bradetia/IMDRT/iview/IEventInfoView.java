/*
 * Event info screen. The presenter takes navigation to sub-pages, special session choice, votes
 * and calendar actions, and the view shows their outcome.
 */
package com.bradetia.IMDRT.iview;

import com.bradetia.IMDRT.data.entity.Session;

public interface IEventInfoView extends IEventView
{
		public interface IEventInfoPresenter extends IEventPresenter
		{
			void onGenInfo();
			void onAdvisors();
			void onMap();
			void onHonoredMembers();
			
			void onSpecSessionSelected(int sessionID);
			void onSpecialSessionNotSelected();
			
			void onVoteSession(int sessionID, int rating);
			/**
			 * addToMy and addToCalendar are independent flags, so either target or both can be
			 * requested in one call.
			 */
			void onAddSessionToCalendar(int sessionID, boolean addToMy, boolean addToCalendar);
			void updateSessionCalendarLabel(int sessionID, boolean added);
		}
		
		void showSelectedSpecSession(Session session);
		
		void incSessionVotes(int sessionID, int rating, Double avg, int ratingsCount, boolean voted);
		void afterAddToMySession(Session session) ;
		void updateSessionCalendarLabel(int sessionID, boolean added);
		void setMap(boolean exist);
}
