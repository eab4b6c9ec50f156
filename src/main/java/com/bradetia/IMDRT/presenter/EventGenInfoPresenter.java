/*
 * Presenter for the event's general-information state: it gives the view and the EVENT_GENINFO
 * state code to EventPresenter, and each of its overrides only delegates to the base behaviour.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.iview.IEventGenInfoView;

public class EventGenInfoPresenter extends EventPresenter implements IEventGenInfoView.IEventGenInfoPresenter{

	IEventGenInfoView view; 
	public EventGenInfoPresenter(IEventGenInfoView view, GlobalController gc)
	{
		super(gc, view, EVENT_GENINFO);
		this.view= view;
 	}

	@Override
	protected boolean gotoEvent() {
		return super.gotoEvent();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void onRestoreState()
	{
		super.onRestoreState();
		
	}
 }
