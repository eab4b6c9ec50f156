/*
 * Event list screen: the view shows a raw Vector of events, and the presenter reports a selection
 * by event ID.
 */
package com.bradetia.IMDRT.iview;

import java.util.Vector;

public interface IEventsListView
{
	public interface IEventsListPresenter
	{
		void onSaveState();
		void onRestoreState();
		void onRefresh();

		void onEventSelected(int eventID);
	}
	
	void initializePresenter();
	
	void showProgress();
	void hideProgress();

	void setEventsList(Vector eventList);
}
