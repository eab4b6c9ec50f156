/*
 * Tweet feed screen: the view gets a raw Vector of tweets together with the search text, and the
 * presenter only handles state and refresh.
 */
package com.bradetia.IMDRT.iview;

import java.util.Vector;

public interface ITweetsView
{
	public interface ITweetsPresenter
	{
		void onSaveState();
		void onRestoreState();
		
		void onRefresh();
	}
	
	void initializePresenter();
	
	void showTweetProgress();
	void hideTweetProgress();

	void closeSelf();
	
	void showTweetFeed(Vector tweets, String searchText);
}
