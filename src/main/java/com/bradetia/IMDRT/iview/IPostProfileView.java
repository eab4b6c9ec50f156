/*
 * Profile form: onSubmit passes the first name, last name and MDRT ID, and
 * showNotFullProfileMessage lets the presenter signal an incomplete profile.
 */
package com.bradetia.IMDRT.iview;

public interface IPostProfileView
{
	public interface IPostProfilePresenter
	{
		void onSaveState();
		void onRestoreState();

		void onSubmit(String firstName, String lastName, String mdrtID);
	}
	
	void initializePresenter();

	void showNotFullProfileMessage();

	void showProgress();
	
	void hideProgress();

	void closeSelf();

}
