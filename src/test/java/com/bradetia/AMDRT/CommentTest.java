/*
 * Drives the comment flow through the real screens. An unregistered user's first tap on "Write
 * comment" leads to the profile form, and only then to the comment form. Comments are then posted
 * on the event, a session, a speaker and a partner. The helpers chain together: shows searches a
 * view tree, row uses it to find a list row, pick taps that row, write opens the comment form, and
 * post types, submits and waits for the round trip. Checks read two shared stores: the static
 * request log of Phone.server and the comments stored through the AppGlobal singleton.
 */
package com.bradetia.AMDRT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.screens.EventInfoView;
import com.bradetia.AMDRT.client.screens.EventPartnerInfoView;
import com.bradetia.AMDRT.client.screens.EventPartnersListView;
import com.bradetia.AMDRT.client.screens.EventSessionInfoView;
import com.bradetia.AMDRT.client.screens.EventSessionListView;
import com.bradetia.AMDRT.client.screens.PersonView;
import com.bradetia.AMDRT.client.screens.PostCommentView;
import com.bradetia.AMDRT.client.screens.PostProfileView;
import com.bradetia.IMDRT.data.entity.Comment;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Phone;

/** Job 21: posting a comment on the event, a session, a speaker and a partner. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	/**
	 * post builds the expected query from this constant, so the Phone must be created with the
	 * same value or no logged request matches.
	 */
	static final String DEVICE = "comment-device";

	/** Whether the view shows the text in a visible TextView. */
	static boolean shows(View v, String text) {
		// An invisible view ends the search for its whole subtree, so text inside a hidden group
		// never counts.
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		// A TextView, buttons included, ends the search at that node, and its text must equal the
		// target exactly, not just contain it.
		if (v instanceof TextView) {
			return text.equals(((TextView) v).getText().toString());
		}
		// The instanceof check sits in the loop condition, so a plain View that is not a group
		// runs no passes and falls through to false.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The first row of the list that shows the text, or -1. */
	static int row(ListView list, String text) {
		// Passing a null convertView makes the adapter build a fresh row for each position, so the
		// scan does not depend on which rows the ListView has laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shows(list.getAdapter().getView(i, null, list), text)) {
				return i;
			}
		}
		// -1 keeps pick's wait polling until the adapter's data has arrived.
		return -1;
	}

	/** A tap on the list row that shows the text. */
	static <T extends Activity> T pick(Phone phone, ListView list, String text, Class<T> next) {
		phone.waitUntil(() -> row(list, text) >= 0, 30000);
		// Only the adapter position matters to the item click here; the view argument is null and
		// the id is 0.
		list.performItemClick(null, row(list, text), 0);
		return phone.waitFor(next, 30000);
	}

	/**
	 * Reads every stored comment with its select SQL and returns the first whose text matches, or
	 * null; the texts used here are all distinct.
	 */
	static Comment stored(String text) throws Exception {
		Vector<?> comments = AppGlobal.getInstance().GC.getDBHelper().dbService().getComments(Comment.getSelectSQL());
		for (Object c : comments) {
			if (text.equals(((Comment) c).getText())) {
				return (Comment) c;
			}
		}
		return null;
	}

	/** A tap on the screen's "Write comment". */
	static PostCommentView write(Phone phone, Activity screen) {
		// isShown also requires every ancestor to be visible, so the button must really be on
		// screen before it is tapped.
		assertTrue(screen.findViewById(R.id.bt_write_comment).isShown());
		return Screens.tap(phone, screen.findViewById(R.id.bt_write_comment), PostCommentView.class);
	}

	/** Writes the comment and waits until the sync has sent it and the server's id replaced the temporary one. */
	static Comment post(Phone phone, PostCommentView form, String text, String sent) throws Exception {
		((EditText) form.findViewById(R.id.et_comment)).setText(text);
		form.findViewById(R.id.bt_submit_comment).performClick();
		phone.waitUntil(() -> form.isFinishing(), 30000);
		// Spaces become '+', as in form encoding, so this works only for texts of letters and
		// spaces, e.g. "Great event" gives
		// "comment=Great+event&device=comment-device&tempCommentId=-"; the trailing '-' means the
		// temporary id sent is negative.
		String query = "comment=" + text.replace(' ', '+') + "&device=" + DEVICE + "&tempCommentId=-";
		// The same logged request must hold both the endpoint part, such as
		// "PostEventComments?id=1&", and the comment's query.
		phone.waitUntil(() -> Phone.server.requests().stream().anyMatch(r -> r.contains(sent) && r.contains(query)), 30000);
		phone.waitUntil(() -> {
			try {
				// The stored comment keeps its negative temporary id until the sync writes the
				// server's id, so a positive id marks the round trip as done.
				return stored(text) != null && stored(text).getCommentID() > 0;
			} catch (Exception e) {
				// The lambda cannot throw the checked exception from the DB read, so it is
				// rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}, 30000);
		// A fresh read, so the caller checks the ids as stored after the sync.
		return stored(text);
	}

	@Test
	public void unregisteredUserGivesProfileFirstThenCommentsAreStoredSentAndGetTheServerId() throws Exception {
		Phone phone = new Phone(DEVICE);
		EventInfoView info = Screens.eventInfo(phone);
		Screens.network(phone, true);
		TextView button = info.findViewById(R.id.bt_write_comment);
		assertTrue(button.isShown());
		assertEquals("Write comment", button.getText().toString());

		// No profile exists yet, so the tap opens the profile form instead of the comment form.
		button.performClick();
		PostProfileView profile = phone.waitFor(PostProfileView.class, 30000);
		((EditText) profile.findViewById(R.id.et_profile_fname)).setText("Cal");
		((EditText) profile.findViewById(R.id.et_profile_lname)).setText("Moss");
		profile.findViewById(R.id.bt_submit_profile).performClick();
		// Submitting the profile moves on to the comment form; the stored event id 1 matches the
		// "id=1" the request carried.
		assertEquals(1, post(phone, phone.waitFor(PostCommentView.class, 30000), "Great event", "PostEventComments?id=1&").getEventID());

		// The sessions list is reached through the event screen's options menu, not a button.
		EventSessionListView sessions = Screens.menu(phone, info, R.id.event_tab_menu_sessions, EventSessionListView.class);
		EventSessionInfoView session = pick(phone, sessions.findViewById(R.id.lv_sessions_list), "Building Client Trust", EventSessionInfoView.class);
		assertEquals(102, post(phone, write(phone, session), "Great session", "PostSessionComments?id=102&").getSessionID());

		session.findViewById(R.id.ibt_session_speakers).performClick();
		PersonView speaker = pick(phone, session.findViewById(R.id.lv_session_speakers_list), "Priya Raman", PersonView.class);
		assertEquals(503, post(phone, write(phone, speaker), "Great speaker", "PostSpeakerComments?id=503&").getSpeakerID());

		// The partners list opens from the speaker screen's menu, so the event menu is present
		// there too.
		EventPartnersListView partners = Screens.menu(phone, speaker, R.id.event_tab_menu_partners, EventPartnersListView.class);
		EventPartnerInfoView partner = pick(phone, partners.findViewById(R.id.lv_partners_list), "Northwind Assurance", EventPartnerInfoView.class);
		assertEquals(601, post(phone, write(phone, partner), "Great partner", "PostPartnerComments?id=601&").getPartnerID());
	}
}
