/*
 * Lists the current event's plans; choosing one stores its ID under FILTER_SELECTED_PLAN_ID, which
 * EventPlanInfoPresenter reads on construction, and then closes the list. Its other overrides only
 * delegate to EventPresenter.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.iview.IEventPlansListView;

public class EventPlansListPresenter extends EventPresenter implements IEventPlansListView.IEventPlansListPresenter {

	IEventPlansListView view; 

	public EventPlansListPresenter(IEventPlansListView view, GlobalController gc)
	{
		super(gc, view, EVENT_PLANS);
		this.view= view; 
 	}

	// remember the selected plan and close the list
	public void onPlanSelected(int planID)
	{
		GC.putPrfInteger("FILTER_SELECTED_PLAN_ID", planID);
		closeView(); 
	}

	@Override
	protected boolean gotoEvent() {
		return super.gotoEvent();
	}

 	
	@Override
	public void onRestoreState()
	{
		super.onRestoreState(); 
	}

	@Override
	public void onSaveState() {
		super.onSaveState(); 
	}

 }
