/*
 * Session entry form. onSaveSession passes the title, description, location, and start and end
 * times as Calendar values. showNoTitleMessage signals a missing title, and setSessionData fills
 * the form.
 */
package com.bradetia.IMDRT.iview;

import com.bradetia.IMDRT.data.entity.Session;

import java.util.Calendar;

public interface IPostSessionView {

	public interface IPostSessionPresenter {

		void onSaveState();

		void onRestoreState();

		void onSaveSession(String title, String description, String location,
				Calendar TimeSessionStart, Calendar TimeSessionEnd);
		
		void onRefresh();
	}

	void initializePresenter();
	
	void showProgress();
	
	void hideProgress();

	void closeSelf();

	void showNoTitleMessage();
	
	void setSessionData(Session session);
}
