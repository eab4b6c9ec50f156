/*
 * Plan detail screen declared on its own, not extending IEventView, so it repeats the initialize,
 * progress and close methods and shows one Plan.
 */
package com.bradetia.IMDRT.iview;

import com.bradetia.IMDRT.data.entity.Plan;

public interface IEventPlanInfoView
{
	public interface IEventPlanInfoPresenter
	{
		void onSaveState();

		void onRestoreState();
		
		void onRefresh();
		
		void ShowPlansToSelect();
	}
	
	void initializePresenter();

	void showProgress();
	
	void hideProgress();

	void closeSelf();
	
	void setPlanData(Plan plan);
}
