/*
 * Base contract for the event screens. The view shows an Event, toggles its seven tabs and
 * restores a tab. The presenter handles state, refresh, tab memory, plans, tweets and comments.
 */
package com.bradetia.IMDRT.iview;

import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.data.entity.Plan;

public interface IEventView
{
	public interface IEventPresenter
	{
		void onSaveState();
		void onRestoreState();
		
		void onRefresh();
		
		void closeView();

		void showEventList();
		
		void onGotoTab(int tabID);
		void rememberSelectedTab(int tabID);
		
		void onPlans();
		void ShowPlansToSelect();
		
		/**
		 * Unlike the other presenter calls, this returns its result directly: the Plan chosen for
		 * the given pair of flags.
		 */
		Plan GetSelectedPlan(boolean isCZ, boolean isNonCZ);
		
		void openSession(int sessionID);

		void onTweetFeed();
		void onTweetFeedForSession(int sessionID);
		
		void onWriteComment();
	}
	
	void initializePresenter();
	
	void showProgress();

	void hideProgress();

	void closeSelf();

	void setEventData(Event event);
	
	void setEventTabsVisible(boolean showEventBasic, boolean showEventSessions,
			boolean showEventPartners, boolean showEventPersons,
			boolean showEventPlans, boolean showEventTweets,
			boolean showEventNotes);
	
	void restoreSelectedTab(int tabID);
}
