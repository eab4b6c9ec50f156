/*
 * Shows one plan, whose ID is read from the FILTER_SELECTED_PLAN_ID preference on construction,
 * and it does not extend EventPresenter. A refresh loads the plan on the database thread and hands
 * it to the view on the main thread.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.entity.Plan;
import com.bradetia.IMDRT.iview.IEventPlanInfoView;

public class EventPlanInfoPresenter implements IEventPlanInfoView.IEventPlanInfoPresenter {
    IEventPlanInfoView view; 
    GlobalController GC;
	int planID= -1;
    Plan thePlan;
	
	public EventPlanInfoPresenter(GlobalController gc, IEventPlanInfoView view)
	{
		this.GC= gc; 
		this.view= view; 
		// Restoring here sets planID before the first refresh uses it.
		onRestoreState();
	}

 	public void onRefresh() {
		view.showProgress(); 
		// Cleared while loading; the database thread sets it again once the search returns.
		thePlan= null;
		// load the plan on the DB thread, then show it on the main thread
		GC.getAppController().postDBRunnable(new Runnable(){
			public void run() {
				final Plan plan = GC.getDBHelper().dbService().searchPlanInDB(planID);
				thePlan= plan;
	            GC.getAppController().postMainRunnable(new Runnable(){
					public void run() {
						view.hideProgress();
						view.setPlanData(plan); 
					}
				}); 
			}
		});
	}

	public void onRestoreState()
	{
		planID= GC.getPrfInteger("FILTER_SELECTED_PLAN_ID", -1);
	}

	public void onSaveState() {
		// Stores STATE_EVENT_PLAN as the last shown state.
		GC.saveLastState(GlobalController.STATE_EVENT_PLAN);
	}

	/* user request plans list (if it can be shown) */
	public void ShowPlansToSelect()
	{
		if (GC.theEvent!= null)
			GC.showState(GlobalController.STATE_EVENT_PLANS); 
	}

 }
