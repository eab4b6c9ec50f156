/*
 * Loads the list of events for its view. It uses the controller's cached eventsListWork when that
 * is non-empty; otherwise it reads from the database in a task posted to the database thread and
 * hands the result to the view in a task posted back to the main thread. Choosing an event records
 * this list as the last state, stores the event ID and the state to return to, and switches to the
 * event-info state.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.iview.IEventsListView;

@SuppressWarnings( {"boxing", "nls", "hiding", "javadoc"})
public class EventsListPresenter implements IEventsListView.IEventsListPresenter
{

	private IEventsListView	view;
	GlobalController		GC;

	public EventsListPresenter (IEventsListView view, GlobalController gc)
	{
		this.view = view;
		this.GC = gc;
		onRestoreState();
	}

	@Override
	public void onRefresh ()
	{
		view.showProgress();

		if (GC.eventsListWork != null && GC.eventsListWork.size() > 0)
		{
			System.out.println( "------GET EVENTS CACHE-----------" ); //$NON-NLS-1$

			view.setEventsList( GC.eventsListWork );
			view.hideProgress();
		}
		else
		{
			System.out.println( "------GET EVENTS DB-----------" ); //$NON-NLS-1$

			GC.getAppController().postDBRunnable( new Runnable()
			{

				@Override
				public void run ()
				{
					// The cache is replaced as a whole; the view is touched only from the task
					// posted to the main thread.
					GC.eventsListWork = null;
					GC.eventsListWork = GC.getDBHelper().getEventsFromDB( false );

					GC.getAppController().postMainRunnable( new Runnable()
					{
						@Override
						public void run ()
						{
							view.setEventsList( GC.eventsListWork );
							view.hideProgress();
						}
					} );
				}
			} );
		}
	}

	@Override
	public void onEventSelected (int eventID)
	{
		// Saved first, so the list is recorded as the last state before the screen is left.
		onSaveState();

		GC.putPrfInteger( "FILTER_SELECTED_EVENT_ID", eventID );
		GC.putPrfInteger( "STATE_BEFORE_ONE_EVENT", GlobalController.STATE_EVENT_LIST );

		GC.showState( GlobalController.STATE_EVENT_INFO );
	}

	@Override
	public void onRestoreState ()
	{

	}

	@Override
	public void onSaveState ()
	{
		GC.saveLastState( GlobalController.STATE_EVENT_LIST );
	}

}
