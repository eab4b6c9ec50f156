/*
 * Runs the first screen. A refresh clears the shown event, then takes the events from the database
 * when a reset is asked for or the cache is empty (otherwise from the cache) and looks for the
 * active event. activeEventID is set back to -1 on each refresh and remembers that event, so
 * onGoToActiveEvent can open it. The view is told whether an active event exists and whether any
 * events are loaded.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.iview.IFScreenView;

@SuppressWarnings( {"nls", "boxing", "hiding", "javadoc"})
public class FScreenPresenter implements IFScreenView.IFScreenPresenter
{
	private IFScreenView	view;
	GlobalController		GC;
	int						activeEventID		= -1;

	public FScreenPresenter (IFScreenView view, GlobalController gc)
	{
		this.view = view;
		this.GC = gc;
	}

	@Override
	public void onRefresh (final boolean reset)
	{
		// Cleared first, so going to the active event does nothing while a load is running.
		activeEventID = -1;
		view.setEventData( null, false, false );
		view.showProgress();

		if (reset || GC.eventsListWork == null || GC.eventsListWork.size() <= 0)
		{
			GC.getAppController().postDBRunnable( new Runnable()
			{
				@Override
				public void run ()
				{
					GC.eventsListWork = GC.getDBHelper().getEventsFromDB( reset );

					GC.getAppController().postMainRunnable( new Runnable()
					{
						@Override
						public void run ()
						{
							Event active = findAndSetActiveEvent();
							view.setEventData( active, activeEventID > 0, (GC.eventsListWork.size() > 0) );
							view.hideProgress();
						}
					} );
				}
			} );
		}
		else
		{
			Event active = findAndSetActiveEvent();
			view.setEventData( active, activeEventID > 0, (GC.eventsListWork.size() > 0) );
			view.hideProgress();
		}
	}

	private Event findAndSetActiveEvent ()
	{
		Event active = null;
		// The loop doesn't stop at a match, so with several active events the last one wins; with
		// none, null is returned and activeEventID keeps its earlier value (-1 after onRefresh).
		for (int i = 0; i < GC.eventsListWork.size(); i++)
		{
			Event e = (Event) GC.eventsListWork.elementAt( i );
			if (e.isActive())
			{
				active = e;
				activeEventID = e.getEventID();
			}
		}
		return active;
	}

	@Override
	public void onGoToActiveEvent ()
	{
		// IDs below 1, including the -1 default, count as having no active event.
		if (activeEventID >= 1)
		{
			GC.putPrfInteger( "FILTER_SELECTED_EVENT_ID", activeEventID );
			GC.putPrfInteger( "STATE_BEFORE_ONE_EVENT", GlobalController.STATE_FIRST );
			GC.showState( GlobalController.STATE_EVENT_INFO );
		}
	}

	@Override
	public void onGoToEventList ()
	{
		// The state switches only when at least one event is loaded.
		if (GC.eventsListWork.size() >= 1)
		{
			GC.showState( GlobalController.STATE_EVENT_LIST );
		}
	}

	@Override
	public void onRestoreState ()
	{

	}

	@Override
	public void onSaveState ()
	{
		GC.saveLastState( GlobalController.STATE_FIRST );
	}

	@Override
	public void onShowSettings ()
	{
		GC.getAppController().showSettingsView( GC );
	}

	@Override
	public void onShowProfile ()
	{
		GC.getAppController().showPostProfileView( GC );
	}

}
