/*
 * Drives a list of event sessions. It narrows the sessions of the global controller's current
 * event by a session type stored in preferences, an optional day and optional keywords, then has
 * the view redraw. Changing the date or the keywords stores the new value and calls gotoEvent,
 * which runs filterSessions, passes the date and type to the view and then calls the parent's
 * gotoEvent. filterSessions also picks the session that notes belong to, on the shared event
 * object, and saveEventNotes and getSelectedSessionTitleForNotes read that session. Votes and
 * schedule changes come back through the afterVote and afterMySchedule hooks.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.entity.EventNotes;
import com.bradetia.IMDRT.data.entity.Session;
import com.bradetia.IMDRT.data.object.EnumMDRT;
import com.bradetia.IMDRT.iview.IEventSessionListView;
import com.bradetia.IMDRT.utils.DateUtils;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.util.Calendar;

@SuppressWarnings( {"boxing", "nls", "hiding", "javadoc"})
public class EventSessionListPresenter extends EventPresenter implements IEventSessionListView.IEventSessionListPresenter
{
	// Typed as the session-list view so list-specific calls can be made; the same object is also
	// passed to the parent constructor.
	IEventSessionListView	view	= null;

	// Search text; null or blank means no keyword filtering. filterSessions overwrites it with its
	// lowercased, trimmed form.
	String					keywords;

	// Day to filter on, or null for no date filter; persisted under FILTER_SESSION_DATE.
	Calendar				filterDate	= null;

	public EventSessionListPresenter (IEventSessionListView view, GlobalController gc, int state)
	{
		super( gc, view, state );
		this.view = view;
		// Hands this presenter to the global controller.
		GC.setEventSessionListPresenter( this );
	}

	@Override
	public void onSessionSelected (int sessionID)
	{
		int filterType = GC.getPrfInteger( "FILTER_SESSION_TYPE", -1 );
		// Stored before the branch, so it is saved under the My filter and under every other
		// filter.
		GC.putPrfInteger( "FILTER_SELECTED_SESSION_ID", sessionID );
		// Under the My filter the session is shown in place and becomes the notes target; any
		// other filter switches to the EVENT_SESSION state.
		if (filterType == EnumMDRT.SessionTypes.My )
		{
			if (GC.theEvent != null)
			{
				for (int i = 0; i < GC.theEvent.DBSessions.size(); i++)
				{
					Session sess = (Session) GC.theEvent.DBSessions.elementAt( i );
					// Only a session marked as mine with the matching ID is taken; if none
					// matches, nothing is shown and the stored my-session ID is left as it was.
					if (sess.isMy() && sess.getSessionID() == sessionID)
					{
						GC.putPrfInteger( "FILTER_SELECTED_MY_SESSION_ID", sessionID );
						GC.theEvent.activeSessionForNotes = sess;//Set session for notes
						view.showSelectedSpecSession( sess );
						// Setting the index to 9999 makes the loop condition fail, ending the
						// search at the first match.
						i = 9999; // stop searching
					}
				}
			}
		}
		else
		{
			GC.showState( EVENT_SESSION );
		}
	}

	@Override
	public void onDateSelected (Calendar date)
	{
		// A null date clears the date filter.
		if (date == null)
		{
			filterDate = null;
		}
		else
		{
			// Copies the time into a new Calendar, so later changes to the caller's object don't
			// alter the filter.
			filterDate = Calendar.getInstance();
			filterDate.setTime( date.getTime() );
		}
		gotoEvent();
	}

	@Override
	public void onKeywords (String keywords)
	{
		// Not normalized here; filterSessions lowercases and trims it when it applies it.
		this.keywords = keywords;
		gotoEvent();
	}

	@Override
	public void onVoteSession (int sessionID, int rating)
	{
		voteSession( sessionID, rating );
	}

	@Override
	protected void afterVote (Session session)
	{
		// A null session means there is no vote result, and the view is left unchanged.
		if (session != null)
		{
			view.incSessionVotes( session.getSessionID(), session.getMyRating(), session.getVotesAvg(), session.getVotes(), session.isVoted() );
		}
	}

	@Override
	protected void afterMySchedule (final Session session)
	{
		if (session != null)
		{
			view.afterAddToMySession( session );
			// Under the My filter a schedule change can change which sessions pass, so the filter
			// is rerun and the list redrawn.
			if (GC.getPrfInteger( "FILTER_SESSION_TYPE", -1 ) == EnumMDRT.SessionTypes.My)
			{
				filterSessions();
				view.refreshSessionList( GC.theEvent );
			}
		}
	}

	@Override
	public void onAddSessionToCalendar (int sessionID, boolean addToMy, boolean AddToCalendar)
	{
		addSessionToCalendar( sessionID, addToMy, AddToCalendar );
	}

	@Override
	public void updateSessionCalendarLabel (int sessionID, boolean added)
	{
		view.updateSessionCalendarLabel( sessionID, added );
	}

	@Override
	protected boolean gotoEvent ()
	{
		boolean result = true;

		int filterType = GC.getPrfInteger( "FILTER_SESSION_TYPE", -1 );

		// process filters for sessions
		filterSessions();

		// The date and type reach the view after filtering, so its controls match the list it
		// shows.
		view.setSelectedFilter( filterDate );
		view.setSessionsType( filterType );

		// False only when the parent's gotoEvent fails; filtering and the view updates have
		// already happened by then.
		if (!super.gotoEvent())
		{
			result = false;
		}
		return result;
	}

	/**
	 * Filter all sessions in local event and selected active session for notes if have any session that you have merked to notes (my session)
	 */
	private void filterSessions ()
	{
		// Both values are read from preferences on every call, so changes made elsewhere apply at
		// the next filtering.
		int filterType = GC.getPrfInteger( "FILTER_SESSION_TYPE", -1 );
		int mySessionID = GC.getPrfInteger( "FILTER_SELECTED_MY_SESSION_ID", -1 );

		if (GC.theEvent != null)
		{
			//Set null at first for activeSessionForNotes, because if there is no criteria found, than we do not want notes for this session!
			GC.theEvent.activeSessionForNotes = null;

			// Every session gets fitsFilter set, so no result from an earlier filtering survives.
			for (int s = 0; s < GC.theEvent.DBSessions.size(); s++)
			{
				Session ses = (Session) GC.theEvent.DBSessions.elementAt( s );

				//Set session for notes
				if (ses.getSessionID() == mySessionID && ses.isMy())
				{
					GC.theEvent.activeSessionForNotes = ses;//Set active session for notes
				}

				// The type filter wins over the date. For example, with type cZ and a date set, a
				// cZ session the user didn't create passes whatever its start date is.
				if (filterType == EnumMDRT.SessionTypes.My) //My Sessions (Set show only my sessions)
				{
					ses.fitsFilter = (ses.isMy() || ses.isCreated());
				}
				else if (filterType == EnumMDRT.SessionTypes.cZ) //Community Sessions (Set show only created)
				{
					ses.fitsFilter = (ses.isCZ() && !ses.isCreated());
				}
				else if (filterDate != null && ses.getStartDate() != null)
				{
					//Set  show only selected date
					ses.fitsFilter = (DateUtils.CalDateEquals( ses.getStartDate(), filterDate ) && !ses.isCZ() && !ses.isCreated());
				}
				else
				{
					//Set show by my default & not created (own by user)
					ses.fitsFilter = (!ses.isCZ() && !ses.isCreated());
				}

				//Search text...
				if (ses.fitsFilter && !StringUtilis.strIsEmptyOrWhiteSpace( keywords ))
				{
					// Normalizes the stored keywords in place; repeating this for later sessions
					// changes nothing. Only sessions that already passed are searched, and a match
					// in the title, description or location is enough: keywords "  Heart " become
					// "heart", so a session titled "Heart Failure" passes.
					keywords = keywords.toLowerCase().trim();
					ses.fitsFilter = ses.getTitle().toLowerCase().trim().contains( keywords ) ||
							ses.getDescription().toLowerCase().trim().contains( keywords ) ||
							ses.getLocation().toLowerCase().trim().contains( keywords );
				}
			}
		}

	}

	@Override
	public void onRestoreState ()
	{
		super.onRestoreState();
		filterDate = GC.getPrfDate( "FILTER_SESSION_DATE", filterDate );
	}

	@Override
	public void onSaveState ()
	{
		super.onSaveState();
		// Pairs with onRestoreState so the date filter survives a save and restore.
		GC.putPrfDate( "FILTER_SESSION_DATE", filterDate );
	}

	@Override
	public void saveEventNotes (String notes)
	{
		// With no event or no notes target (set by filterSessions or onSessionSelected), the notes
		// are dropped.
		if (GC.theEvent != null && GC.theEvent.activeSessionForNotes != null)
		{
			//If notes is not created
			if (GC.theEvent.activeSessionForNotes.Notes == null)
			{
				System.out.println( "EVENT SESSION NOTES WAS NULL. Created New" );
				// A new notes record is tied to the current event and session IDs before it is
				// stored.
				GC.theEvent.activeSessionForNotes.Notes = new EventNotes( true );//CREATE NEW
				GC.theEvent.activeSessionForNotes.Notes.setEventID( GC.theEvent.getEventID() );
				GC.theEvent.activeSessionForNotes.Notes.setSessionID( GC.theEvent.activeSessionForNotes.getSessionID() );
			}

			// An unchanged text skips the database write.
			if (!StringUtilis.strEqual( notes, GC.theEvent.activeSessionForNotes.Notes.getNotes() ))
			{
				GC.theEvent.activeSessionForNotes.Notes.setNotes( notes );
				// Kept in a final local so the database task writes this object even if the notes
				// target changes before the task runs.
				final EventNotes saved = GC.theEvent.activeSessionForNotes.Notes;
				GC.getAppController().postDBRunnable( new Runnable()
				{
					public void run ()
					{
						GC.getDBHelper().postEventNotes( saved );
					}
				} );
			}
		}
	}

	@Override
	public void getSelectedSessionTitleForNotes ()
	{
		// With no notes target the view gets no call and keeps its previous title.
		if (GC.theEvent != null && GC.theEvent.activeSessionForNotes != null)
		{
			view.setSelectedSessionTitleForNotes( GC.theEvent.activeSessionForNotes.getTitle() );
		}
	}
}
