/*
 * A person-list screen that differs from EventPersonsListView only by installing an
 * EventSpeakersListPresenter built from this view and AppGlobal's GC.
 */
package com.bradetia.AMDRT.client.screens;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.presenter.EventSpeakersListPresenter;

public class EventSpeakersListView extends EventPersonsListView
{
	@Override
	public void initializePresenter()
	{
		setPLPresenter(new EventSpeakersListPresenter(this, AppGlobal.getInstance().GC));
	}
}
