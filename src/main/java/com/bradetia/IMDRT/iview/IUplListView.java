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
	 * The parameter is named plans, but it is an untyped Vector like the other list setters.
	 */
	void setUplList(Vector plans);
}
