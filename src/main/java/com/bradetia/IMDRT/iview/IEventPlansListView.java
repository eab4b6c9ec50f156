/*
 * Plans list screen; the presenter receives the ID of the chosen plan.
 */
package com.bradetia.IMDRT.iview;

public interface IEventPlansListView extends IEventView
{
	public interface IEventPlansListPresenter extends IEventPresenter
	{
		void onPlanSelected(int planID);
	}
}
