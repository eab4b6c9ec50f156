/*
 * Start screen. The view gets an Event plus two flags for the go-to-active and go-to-list options.
 * The presenter handles those options, settings, profile, and a refresh with a force flag.
 */
package com.bradetia.IMDRT.iview;

import com.bradetia.IMDRT.data.entity.Event;

public interface IFScreenView
{
	public interface IFScreenPresenter
	{
		void onSaveState();
		void onRestoreState();
		void onRefresh(boolean force);

		void onGoToActiveEvent();
		void onGoToEventList();
		
		void onShowSettings();
		void onShowProfile();
	}
	
	void initializePresenter();

	void setEventData(Event event, boolean showGotoActive, boolean showGotoList);
	void showProgress();
	void hideProgress();
}
