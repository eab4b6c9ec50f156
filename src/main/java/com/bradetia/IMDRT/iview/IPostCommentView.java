/*
 * Comment entry screen: the presenter receives the raw text on submit, and the view can show
 * progress and close itself.
 */
package com.bradetia.IMDRT.iview;

public interface IPostCommentView
{
	public interface IPostCommentPresenter
	{
		void onSaveState();
		void onRestoreState();

		void onSubmit(String comment);
	}
	
	void initializePresenter();
	
	void showProgress();
	
	void hideProgress();

	void closeSelf();

}
