/*
 * Persons list screen; the presenter receives the selected person's ID.
 */
package com.bradetia.IMDRT.iview;

public interface IEventPersonsListView extends IEventView
{
	public interface IEventPersonsListPresenter extends IEventPresenter
	{
		void onPersonSelected(int personID);
	}
}
