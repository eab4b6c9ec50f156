/*
 * Tests a session's calendar, vote and outside-link actions from the session screen reached
 * through session(). Calendar results are read back with the content resolver at the CALENDAR
 * URIs. Dialogs are awaited by title with alert or by message with message. Intents that leave the
 * app are read from phone.outside. The vote is sent only after Screens.network reports a
 * connection, and afterwards the session record must hold the server's average and count.
 */
package com.bradetia.AMDRT;

import static com.bradetia.AMDRT.Screens.position;
import static com.bradetia.AMDRT.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.screens.EventInfoView;
import com.bradetia.AMDRT.client.screens.EventSessionInfoView;
import com.bradetia.AMDRT.client.screens.EventSessionListView;
import com.bradetia.IMDRT.data.entity.Session;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.Phone;

/** Jobs 17, 19 and 20: a session's calendar and vote buttons, and the links that leave the app. */
@RunWith(RobolectricTestRunner.class)
public class SessionActionsTest {

	/**
	 * Base URI of the calendar provider; table paths such as events, reminders and calendars/1 are
	 * appended to it.
	 */
	static final String CALENDAR = "content://com.android.calendar/";

	/** Event info, menu Sessions, a tap on the session with this title. */
	static EventSessionInfoView session(Phone phone, EventInfoView info, String title) {
		EventSessionListView sessions = Screens.menu(phone, info, R.id.event_tab_menu_sessions, EventSessionListView.class);
		ListView list = sessions.findViewById(R.id.lv_sessions_list);
		phone.waitUntil(() -> position(list, R.id.tv_session_title, title) >= 0, 30000);
		list.performItemClick(null, position(list, R.id.tv_session_title, title), 0);
		EventSessionInfoView screen = phone.waitFor(EventSessionInfoView.class, 30000);
		TextView shown = screen.findViewById(R.id.tv_session_title);
		phone.waitUntil(() -> title.equals(shown.getText().toString()), 30000);
		return screen;
	}

	static boolean shown(android.app.Activity screen, int id) {
		// True only for VISIBLE; INVISIBLE and GONE both count as not shown.
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static AlertDialog alert(Phone phone, String title) {
		// Waits for an alert with exactly this title that is still showing, so a dismissed dialog
		// does not match.
		phone.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The message of the latest alert, leaving out the screens' "Loading" spinners. */
	static String message(Phone phone) {
		// ProgressDialog is an AlertDialog, so spinners are skipped here, as are alerts without a
		// message.
		phone.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null, 30000);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static int count(ContentResolver cr, String table) {
		// try-with-resources closes the cursor once it is counted.
		try (Cursor c = cr.query(Uri.parse(CALENDAR + table), null, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void calendarButtonStoresTheSessionWithItsReminderInThePickedCalendar() {
		Phone phone = new Phone("356938035643811");
		EventSessionInfoView screen = session(phone, Screens.eventInfo(phone), "Opening Session");
		ContentResolver cr = phone.app.getContentResolver();

		screen.findViewById(R.id.bt_add2cal).performClick();
		// Item 1 picks the second calendar, stored as calendar_id 2 below; item 2 of the reminder
		// list gives 30 minutes.
		shadowOf(alert(phone, "Choose Calendar")).clickOnItem(1);
		shadowOf(alert(phone, "Remind Before:")).clickOnItem(2);
		assertEquals("Reminder created.", message(phone));

		try (Cursor event = cr.query(Uri.parse(CALENDAR + "events"), null, null, null, null)) {
			assertTrue(event.moveToFirst());
			assertEquals("Opening Session", event.getString(event.getColumnIndex("title")));
			assertEquals(2, event.getInt(event.getColumnIndex("calendar_id")));
			assertEquals(Instant.parse("2027-06-13T09:00:00Z").toEpochMilli(), event.getLong(event.getColumnIndex("dtstart")));
			assertEquals(Instant.parse("2027-06-13T10:30:00Z").toEpochMilli(), event.getLong(event.getColumnIndex("dtend")));
			try (Cursor reminder = cr.query(Uri.parse(CALENDAR + "reminders"), null, null, null, null)) {
				assertTrue(reminder.moveToFirst());
				// The reminder points at the event that was just written.
				assertEquals(event.getLong(event.getColumnIndex("_id")), reminder.getLong(reminder.getColumnIndex("event_id")));
				assertEquals(30, reminder.getInt(reminder.getColumnIndex("minutes")));
			}
		}

		// The session remembers its entry: adding it again replaces the old event and reminder.
		ShadowAlertDialog.reset();
		// After the reset, alert and message cannot return the first round's dialogs, so they wait
		// for new ones.
		screen.findViewById(R.id.bt_add2cal).performClick();
		shadowOf(alert(phone, "Choose Calendar")).clickOnItem(0);
		shadowOf(alert(phone, "Remind Before:")).clickOnItem(0);
		assertEquals("Reminder created.", message(phone));
		// One event and one reminder, not two, because the earlier entry was replaced.
		assertEquals(1, count(cr, "events"));
		assertEquals(1, count(cr, "reminders"));
	}

	@Test
	public void calendarButtonWithoutCalendarsSaysSo() {
		Phone phone = new Phone("356938035643811");
		ContentResolver cr = phone.app.getContentResolver();
		// Both calendars are deleted before the screen opens, leaving the picker nothing to offer.
		cr.delete(Uri.parse(CALENDAR + "calendars/1"), null, null);
		cr.delete(Uri.parse(CALENDAR + "calendars/2"), null, null);
		EventSessionInfoView screen = session(phone, Screens.eventInfo(phone), "Opening Session");

		screen.findViewById(R.id.bt_add2cal).performClick();
		assertEquals("You do not have any registered calendars.", message(phone));
		assertEquals(0, count(cr, "events"));
	}

	@Test
	public void voteShowsMyStarsAndSendsTheVoteWhoseAveragesComeBack() {
		Phone phone = new Phone("356938035643810");
		EventSessionInfoView screen = session(phone, Screens.eventInfo(phone), "Opening Session");
		assertEquals("3 People", text(screen, R.id.tv_avg_rating_people));

		screen.findViewById(R.id.ibt_vote).performClick();
		Dialog rating = ShadowDialog.getLatestDialog();
		RatingBar bar = rating.findViewById(R.id.ratingBar);
		bar.setRating(0);
		// A zero rating is refused, so the dialog stays open.
		rating.findViewById(R.id.bt_rate).performClick();
		assertTrue(rating.isShowing());
		bar.setRating(2);
		rating.findViewById(R.id.bt_rate).performClick();

		phone.waitUntil(() -> !shown(screen, R.id.ibt_vote), 30000);
		assertEquals("4 People", text(screen, R.id.tv_avg_rating_people));
		// The own vote lights stars up to im_s2, and the average row reaches im_s4a but not
		// im_s5a.
		assertTrue(shown(screen, R.id.im_s2) && !shown(screen, R.id.im_s3));
		assertTrue(shown(screen, R.id.im_s4a) && !shown(screen, R.id.im_s5a));
		// Online, the sync sends the queued vote. Locally (4.3 * 3 + 2) / 4 = 3.7; the server counts (5 + 4 + 4 + 2) / 4 = 3.8.
		Screens.network(phone, true);
		// The request carries session id 101, this device and the vote 2.
		phone.waitUntil(() -> Phone.server.requests().stream().anyMatch(r -> r.contains("VoteSessionAvg?id=101&device=356938035643810&vote=2")), 30000);
		phone.waitUntil(() -> {
			for (Object s : AppGlobal.getInstance().GC.theEvent.DBSessions) {
				// The exact 3.8 and count 4 hold only once the server's answer has replaced the
				// local average.
				if (((Session) s).getSessionID() == 101) return ((Session) s).getVotesAvg() == 3.8 && ((Session) s).getVotes() == 4;
			}
			return false;
		}, 30000);
	}

	@Test
	public void mapFacebookAndAttachmentOpenOutsideTheApp() {
		Phone phone = new Phone("356938035643812");
		EventInfoView info = Screens.eventInfo(phone);
		info.findViewById(R.id.ibt_event_map).performClick();
		phone.step();
		info.findViewById(R.id.ibt_event_facebook).performClick();
		phone.step();
		// The map and Facebook buttons each send one intent outside.
		assertEquals(2, phone.outside.size());
		assertEquals(Intent.ACTION_VIEW, phone.outside.get(0).getAction());
		assertEquals("geo:0,0?q=100 Harbour Boulevard Lakeside, ON, 10001", phone.outside.get(0).getData().toString());
		assertEquals(Intent.ACTION_VIEW, phone.outside.get(1).getAction());
		assertEquals("http://facebook.example.org/annualmeeting", phone.outside.get(1).getData().toString());

		EventSessionInfoView screen = session(phone, info, "Opening Session");
		ViewGroup files = screen.findViewById(R.id.ll_atachments);
		// Waits for all four attachment children before clicking; the second child opens
		// agenda.pdf from the server host.
		phone.waitUntil(() -> files.getChildCount() == 4, 30000);
		files.getChildAt(1).performClick();
		phone.step();
		assertEquals(Intent.ACTION_VIEW, phone.outside.get(2).getAction());
		assertEquals(Phone.server.host() + "/files/agenda.pdf", phone.outside.get(2).getData().toString());
	}
}
