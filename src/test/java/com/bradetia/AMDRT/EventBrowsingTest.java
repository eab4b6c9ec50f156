/*
 * Checks browsing against the stub server's fixed data in three scenarios. The first covers the
 * events list, its row texts and a tap into an event that has no contact details. The second
 * covers an event's info screen: its fields, its options menu, and buttons that each open a screen
 * before Screens.back returns. The third covers the special sessions tab, where sessions are
 * grouped under date header rows and a tap fills a detail panel. Rows are built through
 * Screens.row and their labels read through Screens.text.
 */
package com.bradetia.AMDRT;

import static com.bradetia.AMDRT.Screens.back;
import static com.bradetia.AMDRT.Screens.row;
import static com.bradetia.AMDRT.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bradetia.AMDRT.client.screens.EventGenInfoView;
import com.bradetia.AMDRT.client.screens.EventInfoView;
import com.bradetia.AMDRT.client.screens.EventPlanInfoView;
import com.bradetia.AMDRT.client.screens.EventSessionListView;
import com.bradetia.AMDRT.client.screens.EventsListView;
import com.bradetia.AMDRT.client.screens.FScreenView;
import com.bradetia.AMDRT.client.screens.TweetsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import stub.Phone;

/** Jobs 3, 4 and 5: the events list, an event's info and its special sessions. */
@RunWith(RobolectricTestRunner.class)
public class EventBrowsingTest {

	@Test
	public void eventsListShowsEveryEventAndATapOpensThatEvent() {
		Phone phone = new Phone("356938035643809");
		FScreenView first = Screens.firstScreen(phone);
		EventsListView events = Screens.tap(phone, first.findViewById(R.id.bt_view_all_events), EventsListView.class);
		ListView list = events.findViewById(R.id.lv_events_list);
		// The list fills in the background, so the wait runs until all three events are in the
		// adapter.
		phone.waitUntil(() -> list.getAdapter().getCount() == 3, 30000);

		// Oldest first; the location joins only the parts the event has.
		View winter = row(list, 0);
		assertEquals("Winter Workshop 2025", text(winter, R.id.list_item_event_title));
		// A place with no region joins just city and country, while the second event's place shows
		// all three parts.
		assertEquals("Hillview, Examplia", text(winter, R.id.list_item_event_location));
		assertEquals("December 04-05, 2025", text(winter, R.id.list_item_event_date));
		assertEquals("Regional Forum 2026", text(row(list, 1), R.id.list_item_event_title));
		assertEquals("Rivertown, RT, Examplia", text(row(list, 1), R.id.list_item_event_location));
		assertEquals("Annual Meeting 2027", text(row(list, 2), R.id.list_item_event_title));
		assertEquals("June 13-16, 2027", text(row(list, 2), R.id.list_item_event_date));

		// An event without phone, web, e-mail and address hides those rows and the map.
		list.performItemClick(winter, 0, 0);
		EventInfoView info = phone.waitFor(EventInfoView.class, 30000);
		// The screen is bound after it opens, so the title is waited for before the fields are
		// read.
		phone.waitUntil(() -> text(info.findViewById(android.R.id.content), R.id.tv_event_title).length() > 0, 30000);
		assertEquals("Winter Workshop 2025", text(info.findViewById(android.R.id.content), R.id.tv_event_title));
		assertEquals(View.GONE, info.findViewById(R.id.ll_event_phone).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.ll_event_web).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.ll_event_email).getVisibility());
		// Without an address the map button stays on screen but disabled.
		assertEquals(false, info.findViewById(R.id.ibt_event_map).isEnabled());
	}

	@Test
	public void eventInfoShowsTheEventAndItsButtonsLeadOn() {
		Phone phone = new Phone("356938035643809");
		// The image arrives with the background download; the screen shows it when opened after.
		EventInfoView[] opened = {Screens.eventInfo(phone)};
		// The array lets the lambda swap in a reopened screen. Each failed check goes back and
		// taps "view event" on the screen below, under a longer limit so the download can finish.
		phone.waitUntil(() -> {
			if (((BitmapDrawable) ((ImageView) opened[0].findViewById(R.id.im_event_image)).getDrawable()).getBitmap() != null) {
				return true;
			}
			back(phone);
			opened[0] = Screens.tap(phone, phone.top().findViewById(R.id.bt_view_event), EventInfoView.class);
			return false;
		}, 60000);
		EventInfoView info = opened[0];
		View screen = info.findViewById(android.R.id.content);

		assertEquals("Annual Meeting 2027", text(screen, R.id.tv_event_top_title));
		// The first address line joins its two parts with a newline; the second gives city,
		// region, postcode and country.
		assertEquals("100 Harbour Boulevard\nConvention Centre, Hall 2", text(screen, R.id.tv_event_address1));
		assertEquals("Lakeside, ON 10001, Examplia", text(screen, R.id.tv_event_address2));
		assertEquals("+1 555 010 2000", text(screen, R.id.tv_event_phone));
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_event_email).getVisibility());
		assertEquals("June 13-16, 2027", text(screen, R.id.tv_event_date));

		RoboMenu menu = new RoboMenu(info);
		// Calling onCreateOptionsMenu on a RoboMenu builds the menu without showing it, so each
		// item's visibility can be read.
		info.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.event_tab_menu_sessions).isVisible());
		assertTrue(menu.findItem(R.id.event_tab_menu_speakers).isVisible());
		assertTrue(menu.findItem(R.id.event_tab_menu_partners).isVisible());
		assertTrue(menu.findItem(R.id.event_tab_menu_my_schedule).isVisible());

		assertTrue(info.findViewById(R.id.ibt_event_map).isEnabled());

		// Each button must open its own screen; back returns to this event screen before the next
		// tap.
		Screens.tap(phone, info.findViewById(R.id.ibt_event_twitterE), TweetsView.class);
		back(phone);

		Screens.tap(phone, info.findViewById(R.id.bt_gen_info), EventGenInfoView.class);
		back(phone);
		Screens.tap(phone, info.findViewById(R.id.bt_floor_plan), EventPlanInfoView.class);
		back(phone);
		Screens.menu(phone, info, R.id.event_tab_menu_sessions, EventSessionListView.class);
	}

	@Test
	public void specialSessionsAreGroupedByDateAndATapShowsTheSession() {
		Phone phone = new Phone("356938035643809");
		EventInfoView info = Screens.eventInfo(phone);
		// The tab's list fills in the background after the button switches tabs.
		info.findViewById(R.id.bt_spec_events).performClick();
		ListView list = info.findViewById(R.id.lv_event_spec_sessions_list);
		phone.waitUntil(() -> list.getAdapter().getCount() > 0, 30000);

		assertEquals(View.VISIBLE, info.findViewById(R.id.ts3_container2).getVisibility());
		// Three special sessions on three days: a date row above each.
		assertEquals(6, list.getAdapter().getCount());
		// A header row gives the upper-case weekday, month, day and year; the session of that day
		// follows it, so sessions sit at odd positions.
		assertEquals("SUNDAY, JUNE 13, 2027", text(row(list, 0), R.id.tv_session_group_date));
		assertEquals("Opening Session", text(row(list, 1), R.id.tv_session_title));
		assertEquals("MONDAY, JUNE 14, 2027", text(row(list, 2), R.id.tv_session_group_date));
		assertEquals("Gala Evening", text(row(list, 3), R.id.tv_session_title));

		// Position 1 is the first session below its header; step lets the click handler fill the
		// panel.
		list.performItemClick(row(list, 1), 1, 1);
		phone.step();
		View panel = info.findViewById(R.id.ts3_container21);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("Opening Session", text(panel, R.id.tv_session_title));
		assertEquals("Main Hall", text(panel, R.id.tv_session_location));
		// The attachments layout holds four children for this session.
		assertEquals(4, ((LinearLayout) info.findViewById(R.id.ll_atachments)).getChildCount());
		assertEquals("3 People", text(panel, R.id.tv_avg_rating_people));
		assertEquals(View.VISIBLE, info.findViewById(R.id.bt_add2cal).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.ibt_vote).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.bt_add2my).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.ibt_event_twitter).getVisibility());

		// Coming back from the session's tweets reopens tab 1 with its content.
		Screens.tap(phone, info.findViewById(R.id.ibt_event_twitter), TweetsView.class);
		back(phone);
		assertEquals(View.VISIBLE, info.findViewById(R.id.ts3_container1).getVisibility());
	}
}
