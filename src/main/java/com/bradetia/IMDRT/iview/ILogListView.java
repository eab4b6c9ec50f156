/*
 * Log list screen: the presenter can refresh or clear, and the view receives the entries as a raw
 * Vector.
 */
package com.bradetia.IMDRT.iview;

import java.util.Vector;

public interface ILogListView
{
	public interface ILogListPresenter
	{
		void onRefresh();
		void onClear();
	}
	
	void initializePresenter();
	
	void showProgress();
	void hideProgress();

	void setLogList(Vector logs);
}
