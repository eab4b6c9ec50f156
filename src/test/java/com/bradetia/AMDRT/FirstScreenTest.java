/*
 * Checks that a first run fetches the events from the stub server and that the first screen shows
 * the active event's title, short date and place, with its view button enabled. The event image
 * arrives later with the background download, so a polling loop keeps tapping the menu's Reload
 * until the image has a bitmap.
 */
package com.bradetia.AMDRT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetia.AMDRT.client.screens.FScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Phone;

/** Job 2: the first screen shows the active event, loaded from the web on the first run. */
@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {

	@Test
	public void firstRunLoadsEventsAndShowsTheActiveOne() {
		Phone phone = new Phone("356938035643809");
		FScreenView first = Screens.firstScreen(phone);
		TextView title = first.findViewById(R.id.tv_event_title);

		assertEquals("Annual Meeting 2027", title.getText().toString());
		// The first screen drops the year, and the place shows no comma before the country.
		assertEquals("June 13-16", ((TextView) first.findViewById(R.id.tv_event_date)).getText().toString());
		assertEquals("Lakeside, ON Examplia", ((TextView) first.findViewById(R.id.tv_event_location)).getText().toString());
		assertTrue(first.findViewById(R.id.bt_view_event).isEnabled());
		// The full info of event 1 must be among the requests the first run made.
		assertTrue(Phone.server.requests().stream().anyMatch(r -> r.endsWith("/Event?id=1&full=true")));

		// The event image arrives with the background download; the menu's Reload then shows it.
		ImageView image = first.findViewById(R.id.im_fimage);
		phone.waitUntil(() -> {
			// The assert fails if Reload is not handled; each pass waits for the title to be
			// filled again before checking the image.
			assertTrue(shadowOf(first).clickMenuItem(Menu.FIRST));
			phone.waitUntil(() -> title.getText().length() > 0, 60000);
			return ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
		}, 60000);
	}
}
