/*
 * Lists the current event's partners and registers itself with the controller. Choosing an entry
 * writes the chosen ID to preferences and then switches state, and the detail presenter reads that
 * ID back.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.object.EnumMDRT;
import com.bradetia.IMDRT.iview.IEventPartnersListView;

import java.util.Calendar;

public class EventPartnersListPresenter extends EventPresenter implements IEventPartnersListView.IEventPartnersListPresenter {

	IEventPartnersListView view; 
	Calendar filterDate= null; 
 
	public EventPartnersListPresenter(IEventPartnersListView view, GlobalController gc)
	{
		super(gc, view, EVENT_PARTNERS);
		this.view= view;
		gc.setEventPartnersListPresenter(this); 
 	}

	@Override
	public void onPartnerSelected(int partnerID) {
		GC.putPrfInteger("FILTER_SELECTED_PARTNER_ID", partnerID);
		GC.showState(EVENT_PARTNER); 
	} 

	@Override
	public void onPersonSelected(int personID) {
		GC.putPrfInteger("FILTER_SELECTED_PERSON_ID", personID);
		// The person is opened in the Exhibitor role, and EVENT_ADBOARDS is stored as the state to
		// go back to from the single-person view.
		GC.putPrfInteger("PERSON_AS", EnumMDRT.PersonAs.Exhibitor);
		GC.putPrfInteger("STATE_BEFORE_ONE_PERSON", EVENT_ADBOARDS);
		GC.showState(GlobalController.STATE_ONE_PERSON); 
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
