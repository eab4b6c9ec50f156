/*
 * Robolectric tests for the event's session screens: the list grouped by date, a single session's
 * details, and the community sessions list. Each test starts a Phone, walks the screens the way a
 * user would, and waits on the Phone until the asynchronously loaded content appears. The helpers
 * titles, sessionsList and search work on the same ListView, so assertions re-read the adapter
 * after each filter or search.
 */
package com.bradetia.AMDRT;

import static com.bradetia.AMDRT.Screens.html;
import static com.bradetia.AMDRT.Screens.position;
import static com.bradetia.AMDRT.Screens.row;
import static com.bradetia.AMDRT.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.screens.EventInfoView;
import com.bradetia.AMDRT.client.screens.EventPlansListView;
import com.bradetia.AMDRT.client.screens.EventSessionCZListView;
import com.bradetia.AMDRT.client.screens.EventSessionInfoView;
import com.bradetia.AMDRT.client.screens.EventSessionListView;
import com.bradetia.AMDRT.client.screens.PersonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.Phone;

/** Jobs 6, 7 and 9: sessions by date, one session's details and the community sessions. */
@RunWith(RobolectricTestRunner.class)
public class SessionsTest {

	/** The session titles the list shows, date rows left out. */
	static String titles(ListView list) {
		// Joins the titles into one comma-separated string so a whole list can be compared in a
		// single assertEquals.
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			// Rows whose separator is visible are the date rows and are skipped. In the first test
			// 8 rows give 5 titles, so 3 rows are date headers.
			if (row.findViewById(R.id.ll_event_session_list_separator).getVisibility() != View.VISIBLE) {
				titles.append(titles.length() > 0 ? ", " : "").append(text(row, R.id.tv_session_title));
			}
		}
		return titles.toString();
	}

	static ListView sessionsList(Phone phone, EventSessionListView screen) {
		ListView list = screen.findViewById(R.id.lv_sessions_list);
		// The adapter fills asynchronously, so callers get the list only after the first row
		// exists, or after the 30-second limit runs out.
		phone.waitUntil(() -> list.getAdapter().getCount() > 0, 30000);
		return list;
	}

	static void search(Phone phone, EventSessionListView screen, String keyword) {
		screen.findViewById(R.id.ibt_sessions_search).performClick();
		// The search button must open the search window before the keyword field and Search button
		// can be used.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_search_window).getVisibility());
		((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
		screen.findViewById(R.id.bt_search).performClick();
		// One step lets the new filter reach the list before the caller reads the titles.
		phone.step();
	}

	static EventSessionListView sessions(Phone phone) {
		// Goes from the event info screen to the list through its Sessions menu item.
		return Screens.menu(phone, Screens.eventInfo(phone), R.id.event_tab_menu_sessions, EventSessionListView.class);
	}

	@Test
	public void sessionsAreGroupedByDateFilteredByADateAndSearched() {
		Phone phone = new Phone("356938035643809");
		EventSessionListView screen = sessions(phone);
		ListView list = sessionsList(phone, screen);
		String all = "Opening Session, Building Client Trust, Focus Session: Retirement Planning, Gala Evening, Closing Session";

		assertEquals("Sessions", text(screen.findViewById(android.R.id.content), R.id.tv_view_title));
		// 8 adapter rows hold the 5 sessions below plus their date rows.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals(all, titles(list));
		// Row 0 is a date row, which is why the second test opens row 1 for the first session.
		assertEquals("SUNDAY, JUNE 13, 2027", text(row(list, 0), R.id.tv_session_group_date));

		screen.findViewById(R.id.bt_session_filter_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 5 picks the sixth month. The filtered list keeps
		// only that day's two sessions.
		picker.updateDate(2027, 5, 14);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.step();
		assertEquals("Focus Session: Retirement Planning, Gala Evening", titles(list));
		assertEquals("Jun 14, 2027", text(screen.findViewById(android.R.id.content), R.id.bt_session_filter_date));
		screen.findViewById(R.id.bt_session_unfilter).performClick();
		phone.step();
		assertEquals(all, titles(list));
		// Clearing the filter also hides the unfilter button.
		assertEquals(View.GONE, screen.findViewById(R.id.bt_session_unfilter).getVisibility());

		search(phone, screen, "Gala");
		assertEquals("Gala Evening", titles(list));
		// "keynote" is not in any title, so the search also matches other session text, such as
		// the description checked in the next test.
		search(phone, screen, "keynote");
		assertEquals("Opening Session", titles(list));
		// Lower-case "room b" still finds a match, so the search ignores case.
		search(phone, screen, "room b");
		assertEquals("Focus Session: Retirement Planning", titles(list));
		// An empty keyword brings back the full list.
		search(phone, screen, "");
		assertEquals(all, titles(list));

		// Opening and closing the floor plan checks that the list still opens a session after the
		// user returns to it.
		Screens.tap(phone, screen.findViewById(R.id.ibt_floor_plan), EventPlansListView.class).finish();
		phone.step();
		// The Gala row is found by its title, because its index depends on how many date rows come
		// before it.
		int gala = position(list, R.id.tv_session_title, "Gala Evening");
		list.performItemClick(row(list, gala), gala, gala);
		EventSessionInfoView info = phone.waitFor(EventSessionInfoView.class, 30000);
		phone.waitUntil(() -> "Gala Evening".equals(text(info.findViewById(R.id.ts3_container1), R.id.tv_session_title)), 30000);
	}

	@Test
	public void sessionDetailsShowFilesRatingsAndSpeakers() {
		Phone phone = new Phone("356938035643809");
		EventSessionListView screen = sessions(phone);
		ListView list = sessionsList(phone, screen);
		// Row 1 is the first session, since row 0 is its date header.
		list.performItemClick(row(list, 1), 1, 1);
		EventSessionInfoView info = phone.waitFor(EventSessionInfoView.class, 30000);
		View tab1 = info.findViewById(R.id.ts3_container1);
		// The info screen loads its session after it opens. An empty title means it is not ready
		// yet.
		phone.waitUntil(() -> text(tab1, R.id.tv_session_title).length() > 0, 30000);

		assertEquals("Opening Session", text(tab1, R.id.tv_session_title));
		assertEquals("SUNDAY, JUNE 13, 2027", text(tab1, R.id.tv_session_date));
		assertEquals("Main Hall", text(tab1, R.id.tv_session_location));
		assertTrue(text(tab1, R.id.tv_session_start3).length() > 0);
		assertTrue(html(info.findViewById(R.id.webViewSession)).contains("Welcome and keynote"));
		LinearLayout files = info.findViewById(R.id.ll_atachments);
		// The attachment rows are added later, so the test waits for all 4 children before reading
		// children 1 and 3.
		phone.waitUntil(() -> files.getChildCount() == 4, 30000);
		assertEquals("Agenda", text(files.getChildAt(1), R.id.tv_attachment_title));
		assertEquals("Notes of the keynote", text(files.getChildAt(3), R.id.tv_attachment_desc));
		assertEquals("3 People", text(tab1, R.id.tv_avg_rating_people));
		assertEquals(View.VISIBLE, info.findViewById(R.id.im_s4a).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.im_s5a).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.ibt_vote).getVisibility());

		// The speakers button shows the second container with the speaker list.
		info.findViewById(R.id.ibt_session_speakers).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.ts3_container2).getVisibility());
		ListView speakers = info.findViewById(R.id.lv_session_speakers_list);
		assertEquals(2, speakers.getAdapter().getCount());
		assertEquals("David Okafor", text(row(speakers, 1), R.id.tv_speaker_name));
		// Tapping the second speaker must open that person's screen with their name.
		speakers.performItemClick(row(speakers, 1), 1, 1);
		PersonView person = phone.waitFor(PersonView.class, 30000);
		phone.waitUntil(() -> text(person.findViewById(android.R.id.content), R.id.tv_person_name).contains("Okafor"), 30000);
	}

	@Test
	public void communitySessionsAreListedSearchedAndShowTheirFloorPlan() {
		Phone phone = new Phone("356938035643809");
		EventInfoView eventInfo = Screens.eventInfo(phone);
		// The hidden menu item would store this filter before sending the action.
		AppGlobal.getInstance().GC.putPrfInteger("FILTER_SESSION_TYPE", 3);
		// The action is sent after the filter is stored, so the community list starts with type 3
		// in place.
		eventInfo.startActivity(new Intent("com.bradetia.AMDRT.action.event_108"));
		EventSessionCZListView screen = phone.waitFor(EventSessionCZListView.class, 30000);
		ListView list = sessionsList(phone, screen);

		assertEquals("Community sessions", text(screen.findViewById(android.R.id.content), R.id.tv_view_title));
		// Only the two community sessions are listed.
		assertEquals("Connection Zone: Newcomers, Connection Zone: Referrals", titles(list));
		search(phone, screen, "referral");
		assertEquals("Connection Zone: Referrals", titles(list));

		// The second tab shows the floor plan's seat count. The first tab returns to the list
		// before a row is tapped.
		screen.findViewById(R.id.ts3_button2).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ts3_container2).getVisibility());
		assertEquals("Total seats: 200", text(screen.findViewById(R.id.ts3_container2), R.id.tv_plan_seats));

		screen.findViewById(R.id.ts3_button1).performClick();
		int referrals = position(list, R.id.tv_session_title, "Connection Zone: Referrals");
		list.performItemClick(row(list, referrals), referrals, referrals);
		EventSessionInfoView info = phone.waitFor(EventSessionInfoView.class, 30000);
		// The session info screen shows the chosen community session's location.
		phone.waitUntil(() -> "Zone 2".equals(text(info.findViewById(R.id.ts3_container1), R.id.tv_session_location)), 30000);
	}
}
