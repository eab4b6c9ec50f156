/*
 * Reuses the session list screen for the EventPresenter.EVENT_SESSIONS_CZ sessions, supplying its
 * own layout and titles and a presenter built for that session type.
 */
package com.bradetia.AMDRT.client.screens;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.presenter.EventPresenter;
import com.bradetia.IMDRT.presenter.EventSessionListPresenter;

public class EventSessionCZListView extends EventSessionListView
{
	@Override
	public void initializePresenter()
	{
		presenter = new EventSessionListPresenter(this, AppGlobal.getInstance().GC, EventPresenter.EVENT_SESSIONS_CZ);
		super.setPresenter(presenter);
	}
	
	@Override
	public void initAndSetUI()
	{
		// the layout is set here instead of by the base class
		setContentView = false;
		// The layout has to be in place before super.initAndSetUI looks up its views.
		setContentView(R.layout.event_cz);
		super.initAndSetUI();
		setTitles(getString(R.string.evd_cz), getString(R.string.str_floor_plan), "");
	}
}
