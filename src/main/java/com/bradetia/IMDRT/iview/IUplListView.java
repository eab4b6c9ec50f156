package com.bradetia.IMDRT.iview;

import java.util.Vector;

public interface IUplListView
{
	public interface IUplListPresenter
	{
		void onRefresh();
		void onClear();
	}
	
	void initializePresenter();
	
	void showProgress();
	void hideProgress();

	/**
	 * An untyped Vector, like the other list setters.
	 */
	void setUplList(Vector upls);
}
