/*
 * Shows one person's details. The person ID and the role to search by (PERSON_AS: meeting speaker,
 * session speaker or exhibitor) come from preferences written by the screen that opened this one.
 * gotoEvent searches the matching list and passes the result to the view, closing the view for any
 * other role. The tweet feed and comment actions use the same person ID, and onRestoreState maps
 * the stored previous screen to this presenter's state.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.entity.Person;
import com.bradetia.IMDRT.data.object.EnumMDRT;
import com.bradetia.IMDRT.iview.IPersonView;

@SuppressWarnings( {"boxing", "nls", "javadoc", "hiding"})
public class PersonPresenter extends EventPresenter implements IPersonView.IPersonPresenter
{

	IPersonView	view		= null;
	// -1 until onRestoreState reads FILTER_SELECTED_PERSON_ID.
	int			personID	= -1;

	public PersonPresenter (GlobalController gc, IPersonView view)
	{
		super( gc, view, EVENT_SPEAKER );
		this.view = view;
	}

	@Override
	public void onTweetFeed ()
	{
		if (GC.theEvent != null)
		{
			Person person = null;

			// 1 is used when no role is stored.
			int personAs = GC.getPrfInteger( "PERSON_AS", 1 );
			int sessionID = GC.getPrfInteger( "FILTER_SELECTED_SESSION_ID", -1 );

			if (personAs == EnumMDRT.PersonAs.MeetingSpeaker)
			{
				person = searchMeetingSpeaker( personID );
			}
			else if (personAs == EnumMDRT.PersonAs.SessionSpeaker)
			{
				person = searchSessionSpeaker( personID, sessionID );
			}
			else if (personAs == EnumMDRT.PersonAs.Exhibitor)
			{
				person = searchAdvisoryBoard( personID );
			}

			// No tweets are shown when the search finds nobody or the role matches none of the
			// three.
			if (person != null)
			{
				// First and last names are joined with one space, e.g. "first" and "last" give
				// "first last".
				showTweets( person.getTwitterMsg(), new StringBuffer( String.valueOf( person.getFirstName() ) ).append( " " ).append( person.getLastName() ).toString() );
			}
		}
	}

	@Override
	public void onWriteComment ()
	{
		// The comment target is set to this person as a speaker before the parent's comment flow
		// runs, so the parent call has to come last.
		GC.putPrfInteger( "FILTER_COMMENT_WHAT_ID", personID );
		GC.putPrfInteger( "FILTER_COMMENT_ON_WHAT", EnumMDRT.CommentOnWhat.Speaker );

		super.onWriteComment();
	}

	@Override
	protected boolean gotoEvent ()
	{
		boolean result = true;

		// When the parent's gotoEvent fails, the view gets no person data and false is returned.
		if (super.gotoEvent())
		{
			int personAs = GC.getPrfInteger( "PERSON_AS", 1 );
			int sessionID = GC.getPrfInteger( "FILTER_SELECTED_SESSION_ID", -1 );

			if (personAs == EnumMDRT.PersonAs.MeetingSpeaker)
			{
				view.setPersonData( searchMeetingSpeaker( personID ), personAs );
			}
			else if (personAs == EnumMDRT.PersonAs.SessionSpeaker)
			{
				view.setPersonData( searchSessionSpeaker( personID, sessionID ), personAs );
			}
			else if (personAs == EnumMDRT.PersonAs.Exhibitor)
			{
				view.setPersonData( searchAdvisoryBoard( personID ), personAs );
			}
			else
			{
				// An unknown role closes the view rather than showing an empty person.
				view.closeSelf();
			}
		}
		else
		{
			result = false;
		}

		return result;
	}

	@Override
	public void onRefresh ()
	{
		super.onRefresh();
	}

	@Override
	public void onRestoreState ()
	{
		super.onRestoreState();

		personID = GC.getPrfInteger( "FILTER_SELECTED_PERSON_ID", -1 );

		// Coming from event info gives EVENT_SPEAKER, from a session SESSION_SPEAKER, and from
		// advisory boards EVENT_ADBOARD_PERSON; any other value, such as EVENT_SPEAKERS from the
		// speakers list, leaves meIsInState unchanged.
		int stateBeforeOnePerson = GC.getPrfInteger( "STATE_BEFORE_ONE_PERSON", -1 );

		if (stateBeforeOnePerson == EVENT_INFO)
		{
			meIsInState = EVENT_SPEAKER;
		}
		else if (stateBeforeOnePerson == EVENT_SESSION)
		{
			meIsInState = SESSION_SPEAKER;
		}
		else if (stateBeforeOnePerson == EVENT_ADBOARDS)
		{
			meIsInState = EVENT_ADBOARD_PERSON;
		}
	}

	@Override
	public void onSaveState ()
	{
		super.onSaveState();
		// Records the one-person screen as the last state after the parent saves its own.
		GC.saveLastState( GlobalController.STATE_ONE_PERSON );
	}

	@Override
	public void rememberSelectedTab (int tab)
	{
		GC.putPrfInteger( "PERSON_INFO_TAB", tab );
	}

}
