/*
 * Robolectric tests of the tweets screen opened from the tweet buttons of an event, a session and
 * a person. The tweets helper taps a button and waits until the feed shows the expected title and
 * rows, and rowsWith checks every row against the term. A second test shows that an event with no
 * term sends no search and leaves the event screen on top.
 */
package com.bradetia.AMDRT;

import static com.bradetia.AMDRT.Screens.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetia.AMDRT.client.screens.EventInfoView;
import com.bradetia.AMDRT.client.screens.EventSessionInfoView;
import com.bradetia.AMDRT.client.screens.EventsListView;
import com.bradetia.AMDRT.client.screens.PersonView;
import com.bradetia.AMDRT.client.screens.TweetsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Phone;

/** Job 16: the tweet buttons of the event, a session and a person show the tweets found for their term. */
@RunWith(RobolectricTestRunner.class)
public class TweetsTest {

	/** Taps the tweet button, waits for the feed under this title and answers its list. */
	static ListView tweets(Phone phone, View button, String title) {
		TweetsView screen = Screens.tap(phone, button, TweetsView.class);
		TextView shown = screen.findViewById(R.id.tv_tweets_title);
		ListView list = screen.findViewById(R.id.lv_tweets);
		// Waits both for the expected title and for at least one laid-out row, since the feed
		// loads after the screen opens.
		phone.waitUntil(() -> title.equals(shown.getText().toString()) && list.getChildCount() > 0, 30000);
		return list;
	}

	/** Every row's text holds the term; answers the number of rows. */
	static int rowsWith(ListView list, String term) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built through the adapter with no reused view, so rows that are not on
			// screen are checked too.
			View row = list.getAdapter().getView(i, null, list);
			String text = ((TextView) row.findViewById(R.id.tv_tweet_status)).getText().toString();
			// The match ignores case, and a failing assert prints the row's text.
			assertTrue(text, text.toLowerCase().contains(term.toLowerCase()));
		}
		return list.getAdapter().getCount();
	}

	@Test
	public void eventSessionAndPersonTweetButtonsShowTheTweetsOfTheirTerm() {
		Phone phone = new Phone("356938035643813");
		EventInfoView info = Screens.eventInfo(phone);

		ListView list = tweets(phone, info.findViewById(R.id.ibt_event_twitterE), "Annual Meeting 2027");
		assertEquals(4, rowsWith(list, "#AM2027"));
		View first = list.getChildAt(0);
		assertEquals("annualmeeting", ((TextView) first.findViewById(R.id.tv_tweet_name2)).getText().toString());
		assertEquals("Newcomers, find us in Connection Zone 1 #AM2027CZ", ((TextView) first.findViewById(R.id.tv_tweet_status2)).getText().toString());
		assertFalse(((TextView) first.findViewById(R.id.tv_tweet_date2)).getText().toString().isEmpty());
		ImageView avatar = first.findViewById(R.id.im_tweet_logo2);
		// The avatar image loads after the row appears, so the test waits until it holds a bitmap.
		phone.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap() != null, 30000);
		// Back returns to the event info screen, so the next session can be opened from it.
		back(phone);

		EventSessionInfoView session = SessionActionsTest.session(phone, info, "Opening Session");
		assertEquals(2, rowsWith(tweets(phone, session.findViewById(R.id.ibt_event_twitter), "Opening Session"), "#AMopening"));
		back(phone);

		session.findViewById(R.id.ibt_session_speakers).performClick();
		ListView speakers = session.findViewById(R.id.lv_session_speakers_list);
		phone.waitUntil(() -> speakers.getAdapter().getCount() > 0, 30000);
		// The first speaker is tapped with no row view. The click is driven by position only.
		speakers.performItemClick(null, 0, 0);
		PersonView person = phone.waitFor(PersonView.class, 30000);
		View button = person.findViewById(R.id.ibt_twitter);
		// The person's tweet button appears only after the person has loaded.
		phone.waitUntil(() -> button.getVisibility() == View.VISIBLE, 30000);
		assertEquals(2, rowsWith(tweets(phone, button, "Maria Jensen"), "@mjensen"));
	}

	@Test
	public void eventWithoutTermClosesTheTweetsScreen() {
		Phone phone = new Phone("356938035643813");
		EventsListView events = Screens.tap(phone, Screens.firstScreen(phone).findViewById(R.id.bt_view_all_events), EventsListView.class);
		ListView list = events.findViewById(R.id.lv_events_list);
		// The list is complete once all 3 events are in the adapter.
		phone.waitUntil(() -> list.getAdapter().getCount() == 3, 30000);
		int row = 0;
		// The rows are searched by title because the event's row index is not fixed.
		while (!"Winter Workshop 2025".equals(((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.list_item_event_title)).getText().toString())) {
			row++;
		}
		list.performItemClick(null, row, 0);
		EventInfoView info = phone.waitFor(EventInfoView.class, 30000);
		TextView title = info.findViewById(R.id.tv_event_title);
		phone.waitUntil(() -> "Winter Workshop 2025".equals(title.getText().toString()), 30000);

		info.findViewById(R.id.ibt_event_twitterE).performClick();
		phone.step();
		// After one step the event screen is again on top, and no tweet search was sent.
		assertTrue(phone.top() == info);
		assertFalse(Phone.server.requests().stream().anyMatch(r -> r.contains("/search/tweets.json")));
	}
}
