/*
 * Partner list screen whose presenter handles a tap on a partner or on a person, each by ID.
 */
package com.bradetia.IMDRT.iview;

public interface IEventPartnersListView extends IEventView
{
	public interface IEventPartnersListPresenter extends IEventPresenter
	{
		void onPartnerSelected(int partnerID);
		void onPersonSelected(int personID);
	}
}
