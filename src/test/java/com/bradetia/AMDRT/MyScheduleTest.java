/*
 * Drives My schedule through the UI: only sessions added to it are listed, own sessions and notes
 * survive leaving the screen, notes are mailed through a chooser, and the add and remove buttons
 * swap. Both tests add a session and then reach My schedule by menu. They use pick to select a row
 * before using that row's buttons. Most steps that trigger loading are followed by a waitUntil
 * with the 30000 limit, because rows and button swaps appear only after the app has done its work.
 */
package com.bradetia.AMDRT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetia.AMDRT.client.screens.EventInfoView;
import com.bradetia.AMDRT.client.screens.EventSessionInfoView;
import com.bradetia.AMDRT.client.screens.EventSessionListView;
import com.bradetia.AMDRT.client.screens.EventSessionMyListView;
import com.bradetia.AMDRT.client.screens.PostSessionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Phone;

/** Jobs 8 and 18: My schedule, and adding a session to it and removing it again. */
@RunWith(RobolectricTestRunner.class)
public class MyScheduleTest {

	/**
	 * Position of the first row whose tv_session_title equals title, or -1 when none does, so
	 * callers test >= 0 for presence and == -1 for absence.
	 */
	static int row(ListView list, String title) {
		return Screens.position(list, R.id.tv_session_title, title);
	}

	/** Taps the row of this title in a session list and waits for its inline panel. */
	static void pick(Phone phone, EventSessionListView screen, String title) {
		ListView list = screen.findViewById(R.id.lv_sessions_list);
		// The list may still be empty here, so it waits for the row; the click below looks the
		// position up again from the current adapter.
		phone.waitUntil(() -> row(list, title) >= 0, 30000);
		// Only the position matters to this click: the view is null and the id is 0.
		list.performItemClick(null, row(list, title), 0);
		// The pick is done once the screen's own tv_session_title shows the tapped title.
		phone.waitUntil(() -> title.equals(Screens.text(screen, R.id.tv_session_title)), 30000);
	}

	@Test
	public void myScheduleListsMyAndOwnSessionsKeepsNotesAndMailsThem() {
		Phone phone = new Phone("356938035643814");
		EventInfoView info = Screens.eventInfo(phone);
		// bt_spec_events shows the special sessions list, from which Opening Session is picked and
		// added without leaving event info.
		info.findViewById(R.id.bt_spec_events).performClick();
		ListView special = info.findViewById(R.id.lv_event_spec_sessions_list);
		phone.waitUntil(() -> row(special, "Opening Session") >= 0, 30000);
		special.performItemClick(null, row(special, "Opening Session"), 0);
		info.findViewById(R.id.bt_add2my).performClick();
		// The swap to bt_del2my shows that the add has gone through.
		phone.waitUntil(() -> SessionActionsTest.shown(info, R.id.bt_del2my), 30000);

		EventSessionMyListView my = Screens.menu(phone, info, R.id.event_tab_menu_my_schedule, EventSessionMyListView.class);
		ListView list = my.findViewById(R.id.lv_sessions_list);
		phone.waitUntil(() -> row(list, "Opening Session") >= 0, 30000);
		// Building Client Trust was never added, so My schedule must not list it.
		assertEquals(-1, row(list, "Building Client Trust"));

		PostSessionView own = Screens.tap(phone, my.findViewById(R.id.ibt_add_session), PostSessionView.class);
		((EditText) own.findViewById(R.id.et_session_title)).setText("Lunch with Ann");
		own.findViewById(R.id.bt_submit_new_session).performClick();
		// Waiting for both my on top and the new row shows that the form closed and the list was
		// refreshed after the return.
		phone.waitUntil(() -> phone.top() == my && row(list, "Lunch with Ann") >= 0, 30000);

		pick(phone, my, "Opening Session");
		// ts3_button2 brings up the et_notes field for the picked session.
		my.findViewById(R.id.ts3_button2).performClick();
		((EditText) my.findViewById(R.id.et_notes)).setText("Bring questions");
		EventSessionListView sessions = Screens.menu(phone, my, R.id.event_tab_menu_sessions, EventSessionListView.class);
		// Going to Sessions and back gives a new My schedule screen, so the note read below cannot
		// come from the old field.
		EventSessionMyListView again = Screens.menu(phone, sessions, R.id.event_tab_menu_my_schedule, EventSessionMyListView.class);
		again.findViewById(R.id.ts3_button2).performClick();
		TextView notes = again.findViewById(R.id.et_notes);
		phone.waitUntil(() -> "Bring questions".equals(notes.getText().toString()), 30000);
		// The sessions list under it keeps its own rows.
		assertTrue(row((ListView) sessions.findViewById(R.id.lv_sessions_list), "Building Client Trust") >= 0);

		again.findViewById(R.id.ibt_send_notes).performClick();
		phone.step();
		// The chooser is the last intent sent outside; earlier entries are ignored.
		Intent chooser = phone.outside.get(phone.outside.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Bring questions", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The subject joins the event title and the session title with a comma.
		assertEquals("Annual Meeting 2027, Opening Session", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void addAndRemoveSwapTheButtonsAndChangeMySchedule() {
		Phone phone = new Phone("356938035643815");
		EventSessionInfoView session = SessionActionsTest.session(phone, Screens.eventInfo(phone), "Building Client Trust");
		// Building Client Trust starts outside My schedule, so only the add button shows.
		assertTrue(SessionActionsTest.shown(session, R.id.bt_add2my));
		assertFalse(SessionActionsTest.shown(session, R.id.bt_del2my));
		session.findViewById(R.id.bt_add2my).performClick();
		phone.waitUntil(() -> SessionActionsTest.shown(session, R.id.bt_del2my) && !SessionActionsTest.shown(session, R.id.bt_add2my), 30000);

		EventSessionMyListView my = Screens.menu(phone, session, R.id.event_tab_menu_my_schedule, EventSessionMyListView.class);
		pick(phone, my, "Building Client Trust");
		my.findViewById(R.id.bt_del2my).performClick();
		ListView list = my.findViewById(R.id.lv_sessions_list);
		// Removing it in My schedule both drops the row and brings the add button back in the
		// inline panel.
		phone.waitUntil(() -> row(list, "Building Client Trust") == -1 && SessionActionsTest.shown(my, R.id.bt_add2my), 30000);
		assertFalse(SessionActionsTest.shown(my, R.id.bt_del2my));
	}
}
