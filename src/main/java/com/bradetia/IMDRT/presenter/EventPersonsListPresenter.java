/*
 * Presenter for an event persons list whose state code is given by the caller, so one class can
 * serve several states; selecting a person has no effect.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.iview.IEventPersonsListView;

import java.util.Calendar;

public class EventPersonsListPresenter extends EventPresenter implements IEventPersonsListView.IEventPersonsListPresenter {

	IEventPersonsListView view; 
	Calendar filterDate= null; 
 
	public EventPersonsListPresenter(IEventPersonsListView view, GlobalController gc, int meIsInState)
	{
		super(gc, view, meIsInState);
 	}

 	@Override
	public void onPersonSelected(int personID) {
 	}
 
}
