/*
 * Checks the own-session form opened by "+" in My schedule. An empty title is refused with an
 * alert, a filled form adds a row to My schedule, and "edit" reopens the form with every field
 * prefilled. The helpers fill text fields, set dates and times through the real picker dialogs,
 * and read the time a picker opens on. Each picker confirmation is followed by phone.step so the
 * form takes the chosen value before the next check.
 */
package com.bradetia.AMDRT;

import static com.bradetia.AMDRT.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bradetia.AMDRT.client.screens.EventInfoView;
import com.bradetia.AMDRT.client.screens.EventSessionMyListView;
import com.bradetia.AMDRT.client.screens.PostSessionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.Phone;

/** Job 23: an own session, added with "+" in My schedule and changed with "edit". */
@RunWith(RobolectricTestRunner.class)
public class OwnSessionTest {

	static void type(PostSessionView form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/** Picks the date with the form's date button and the time with its time button. */
	static void when(Phone phone, PostSessionView form, int dateButton, int timeButton, int day, int hour, int minute) {
		// The button opens a DatePickerDialog, which the shadow hands back as the latest dialog.
		form.findViewById(dateButton).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 5 is June: day 14 later reads "Jun 14, 2027".
		date.updateDate(2027, 5, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the form take the picked date before the time button is tapped.
		phone.step();
		form.findViewById(timeButton).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.step();
	}

	static PostSessionView open(Phone phone, View button) {
		// Asserting isShown first makes a hidden button fail here rather than open nothing.
		assertTrue(button.isShown());
		PostSessionView form = Screens.tap(phone, button, PostSessionView.class);
		// Waits until the form has put text on its start date button before any field is read or
		// typed.
		phone.waitUntil(() -> text(form, R.id.bt_session_start).length() > 0, 30000);
		return form;
	}

	/** The time a time button's picker opens on, as hhmm; the picker is closed unchanged. */
	static int pickedTime(Phone phone, PostSessionView form, int timeButton) {
		form.findViewById(timeButton).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Cancelling leaves the form's time unchanged, so reading it has no side effect.
		time.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		phone.step();
		// Hour and minute packed as hhmm: 9:45 gives 9 * 100 + 45 = 945.
		return shadowOf(time).getHourOfDay() * 100 + shadowOf(time).getMinute();
	}

	@Test
	public void ownSessionNeedsATitleIsListedInMyScheduleAndShowsThereEdited() {
		Phone phone = new Phone("own-session-device");
		EventInfoView info = Screens.eventInfo(phone);
		EventSessionMyListView my = Screens.menu(phone, info, R.id.event_tab_menu_my_schedule, EventSessionMyListView.class);
		PostSessionView form = open(phone, my.findViewById(R.id.ibt_add_session));

		form.findViewById(R.id.bt_submit_new_session).performClick();
		// Without a title, submitting only shows this alert and the form stays open.
		assertEquals("Please enter a session title.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(form.isFinishing());

		type(form, R.id.et_session_title, "Team breakfast");
		type(form, R.id.et_session_description, "With the Lakeside group");
		type(form, R.id.et_session_location, "Cafe B");
		// Start is 8:15 on June 14 and end is 9:45 on the same day.
		when(phone, form, R.id.bt_session_start, R.id.bt_session_start_t, 14, 8, 15);
		when(phone, form, R.id.bt_session_end, R.id.bt_session_end_t, 14, 9, 45);
		form.findViewById(R.id.bt_submit_new_session).performClick();
		// A valid submit closes the form and returns to My schedule.
		phone.waitFor(EventSessionMyListView.class, 30000);
		ListView list = my.findViewById(R.id.lv_sessions_list);
		phone.waitUntil(() -> CommentTest.row(list, "Team breakfast") >= 0, 30000);

		list.performItemClick(null, CommentTest.row(list, "Team breakfast"), 0);
		phone.step();
		// The edit button is opened only after the own row is tapped; open asserts that it is
		// shown by then.
		form = open(phone, my.findViewById(R.id.bt_edit_session));
		assertEquals("Team breakfast", text(form, R.id.et_session_title));
		assertEquals("With the Lakeside group", text(form, R.id.et_session_description));
		assertEquals("Cafe B", text(form, R.id.et_session_location));
		assertEquals("Jun 14, 2027", text(form, R.id.bt_session_start));
		assertEquals("8:15 AM", text(form, R.id.bt_session_start_t));
		assertEquals("Jun 14, 2027", text(form, R.id.bt_session_end));
		assertEquals("9:45 AM", text(form, R.id.bt_session_end_t));
		// Each time picker opens on its own time, and picking a date keeps the time of day.
		assertEquals(815, pickedTime(phone, form, R.id.bt_session_start_t));
		assertEquals(945, pickedTime(phone, form, R.id.bt_session_end_t));
		form.findViewById(R.id.bt_session_start).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Confirming the date picker without changing the date must not reset the start time.
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.step();
		assertEquals("8:15 AM", text(form, R.id.bt_session_start_t));

		type(form, R.id.et_session_title, "Team brunch");
		form.findViewById(R.id.bt_submit_new_session).performClick();
		phone.waitFor(EventSessionMyListView.class, 30000);
		phone.waitUntil(() -> CommentTest.row(list, "Team brunch") >= 0, 30000);
		// Editing replaces the row instead of adding a second one, so the old title is gone.
		assertEquals(-1, CommentTest.row(list, "Team breakfast"));
	}
}
