/*
 * Specializes the persons-list presenter for event speakers, building on it with the
 * EVENT_SPEAKERS state. A selection stores the person ID, marks the person as a meeting speaker
 * and records this state as the one to return to, then switches to the one-person screen.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.object.EnumMDRT;
import com.bradetia.IMDRT.iview.IEventPersonsListView;

import java.util.Calendar;

@SuppressWarnings( {"boxing", "nls", "javadoc", "hiding"})
public class EventSpeakersListPresenter extends EventPersonsListPresenter
{

	IEventPersonsListView	view		= null;

	Calendar				filterDate	= null;

	public EventSpeakersListPresenter (IEventPersonsListView view, GlobalController gc)
	{
		super( view, gc, EVENT_SPEAKERS );
		this.view = view;

		GC.setEventSpeakersListPresenter( this );
	}

	@Override
	public void onPersonSelected (int personID)
	{
		GC.putPrfInteger( "FILTER_SELECTED_PERSON_ID", personID );
		// PersonPresenter reads PERSON_AS and, for this value, searches the meeting speakers.
		GC.putPrfInteger( "PERSON_AS", EnumMDRT.PersonAs.MeetingSpeaker );
		// PersonPresenter.onRestoreState matches none of its cases for EVENT_SPEAKERS, so it
		// leaves its state unchanged.
		GC.putPrfInteger( "STATE_BEFORE_ONE_PERSON", EVENT_SPEAKERS );
		GC.showState( GlobalController.STATE_ONE_PERSON );
	}

	@Override
	protected boolean gotoEvent ()
	{
		return super.gotoEvent();
	}

	@Override
	public void onRestoreState ()
	{
		super.onRestoreState();
	}

	@Override
	public void onSaveState ()
	{
		super.onSaveState();
	}
}
