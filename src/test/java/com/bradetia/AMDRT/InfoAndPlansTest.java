/*
 * Checks the event's general info and floor plan screens. The general info layout holds web views
 * for the description and for each info block, with separators between them. The floor plan screen
 * shows the plan's texts and image, and picking another plan in its list refills the same screen
 * instead of opening a new one.
 */
package com.bradetia.AMDRT;

import static com.bradetia.AMDRT.Screens.html;
import static com.bradetia.AMDRT.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetia.AMDRT.client.screens.EventGenInfoView;
import com.bradetia.AMDRT.client.screens.EventInfoView;
import com.bradetia.AMDRT.client.screens.EventPlanInfoView;
import com.bradetia.AMDRT.client.screens.EventPlansListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Phone;

/** Jobs 13 and 14: the event's general info and its floor plans. */
@RunWith(RobolectricTestRunner.class)
public class InfoAndPlansTest {

	@Test
	public void generalInfoShowsTheEventDescriptionFirstThenEachBlock() {
		Phone phone = new Phone("356938035643809");
		EventInfoView info = Screens.eventInfo(phone);
		EventGenInfoView genInfo = Screens.tap(phone, info.findViewById(R.id.bt_gen_info), EventGenInfoView.class);
		LinearLayout blocks = genInfo.findViewById(R.id.ll_geninfoes);
		// Blocks are added after load, so the wait runs until the layout has children.
		phone.waitUntil(() -> blocks.getChildCount() > 0, 30000);

		// Four web views (the description and three blocks) with a separator between each two.
		assertEquals(7, blocks.getChildCount());
		// Web views sit at even child indexes, with separators between them. Only the blocks carry
		// a bold title, in the form "<b>title</b></br><p>text</p>".
		String description = html(blocks.getChildAt(0));
		assertTrue(description.contains("<p>Four days of sessions, workshops and networking for financial professionals.</p>"));
		assertFalse(description.contains("<b>"));
		assertTrue(html(blocks.getChildAt(2)).contains("<b>Registration</b></br><p>Open daily from 07:30 in the main lobby.</p>"));
		assertTrue(html(blocks.getChildAt(4)).contains("<b>Wi-Fi</b>"));
		assertTrue(html(blocks.getChildAt(6)).contains("<b>Transport</b>"));
	}

	@Test
	public void floorPlanShowsThePlanAndAPlanPickedInTheListReplacesIt() {
		Phone phone = new Phone("356938035643809");
		EventInfoView info = Screens.eventInfo(phone);
		// Waits for the plan image to be saved before the screen opens, so the page can reference
		// its file name.
		Screens.pictureSaved(phone, "MDRTF_plan401.png");
		EventPlanInfoView plan = Screens.tap(phone, info.findViewById(R.id.bt_floor_plan), EventPlanInfoView.class);
		phone.waitUntil(() -> text(plan, R.id.tv_plan_name).length() > 0, 30000);

		// The detail shows the plan name in upper case, while the list row keeps the stored case.
		assertEquals("LEVEL 1", text(plan, R.id.tv_plan_name));
		assertEquals("Main Hall, Rooms A and B", text(plan, R.id.tv_plan_desc));
		assertEquals("Total seats: 3000", text(plan, R.id.tv_plan_seats));
		assertTrue(html(plan.findViewById(R.id.webView)).contains("<img src=\"MDRTF_plan401.png\""));

		EventPlansListView plans = Screens.tap(phone, plan.findViewById(R.id.ibt_floor_plans), EventPlansListView.class);
		ListView list = plans.findViewById(R.id.lv_plans_list);
		phone.waitUntil(() -> list.getAdapter().getCount() > 0, 30000);
		assertEquals(2, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Connection Zone", ((TextView) second.findViewById(R.id.list_item_event_plan_name)).getText().toString());
		assertEquals("Total seats: 200", ((TextView) second.findViewById(R.id.list_item_event_plan_seats)).getText().toString());

		list.performItemClick(second, 1, 1);
		// The pick returns to the same plan screen object, which shows the second plan; it reads
		// in upper case here but "Connection Zone" in the list.
		phone.waitUntil(() -> phone.top() == plan && text(plan, R.id.tv_plan_name).equals("CONNECTION ZONE"), 30000);
		assertEquals("Zones 1 and 2", text(plan, R.id.tv_plan_desc));
		assertEquals("Total seats: 200", text(plan, R.id.tv_plan_seats));
		// The image switches to the second plan's file.
		assertTrue(html(plan.findViewById(R.id.webView)).contains("<img src=\"MDRTF_plan402.png\""));
	}
}
