/*
 * Shows one partner of the current event, whose ID is read from the FILTER_SELECTED_PARTNER_ID
 * preference on restore and written back on save. Once the base navigation succeeds, the partner
 * found by searchPartner is passed to the view, and comments written here are tagged as being
 * about this partner.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.object.EnumMDRT;
import com.bradetia.IMDRT.iview.IEventPartnerInfoView;

public class EventPartnerInfoPresenter extends EventPresenter implements IEventPartnerInfoView.IEventPartnerInfoPresenter {

	IEventPartnerInfoView view; 
	int partnerID= -1;
	public EventPartnerInfoPresenter(GlobalController gc, IEventPartnerInfoView view)
	{
		super(gc, view, EVENT_PARTNER);
		this.view= view; 
	}

	public void onWriteComment()
	{
		GC.putPrfInteger("FILTER_COMMENT_WHAT_ID", partnerID);
		GC.putPrfInteger("FILTER_COMMENT_ON_WHAT", EnumMDRT.CommentOnWhat.Partner);
    	super.onWriteComment();
	}

	@Override
	protected boolean gotoEvent() {
		if (super.gotoEvent())
		{
			view.setPartnerData(searchPartner(partnerID));
			return true;
		}
		else return false;
	} 

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Falls back to tab 1 when no tab was stored under PARTNER_INFO_TAB.
		view.restoreSelectedTab( 
				GC.getPrfInteger("PARTNER_INFO_TAB", 1) );
	}

	@Override
	public void onRestoreState()
	{
		super.onRestoreState();
		partnerID= GC.getPrfInteger("FILTER_SELECTED_PARTNER_ID", -1);
 	}

	@Override
	public void onSaveState() {
		super.onSaveState();
		GC.putPrfInteger("FILTER_SELECTED_PARTNER_ID", partnerID);
	}

	@Override
	public void rememberSelectedTab(int tab) {
		GC.putPrfInteger("PARTNER_INFO_TAB", tab);
	}

 }
