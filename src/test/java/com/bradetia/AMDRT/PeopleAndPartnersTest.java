/*
 * Walks the speaker, partner, exhibitor and floor-plan lists and the detail screens they open.
 * Each list mixes separator rows and item rows in one adapter, so counts and positions include
 * separators. Rows are rebuilt with Screens.row so they can be read. Where a picture must show,
 * Screens.pictureSaved first waits for the file and for a round through the web-service and
 * database queues, so bitmap checks do not race the download. Rows are opened with tapRow, and
 * each detail screen is checked only after its name field has text.
 */
package com.bradetia.AMDRT;

import static com.bradetia.AMDRT.Screens.html;
import static com.bradetia.AMDRT.Screens.position;
import static com.bradetia.AMDRT.Screens.row;
import static com.bradetia.AMDRT.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bradetia.AMDRT.client.screens.EventInfoView;
import com.bradetia.AMDRT.client.screens.EventPartnerInfoView;
import com.bradetia.AMDRT.client.screens.EventPartnersListView;
import com.bradetia.AMDRT.client.screens.EventSessionInfoView;
import com.bradetia.AMDRT.client.screens.EventSessionListView;
import com.bradetia.AMDRT.client.screens.EventSpeakersListView;
import com.bradetia.AMDRT.client.screens.PersonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Phone;

/** Jobs 10, 11, 12 and 15: speakers, partners and exhibitors, partner and person details. */
@RunWith(RobolectricTestRunner.class)
public class PeopleAndPartnersTest {

	@Test
	public void speakersAreGroupedByLastNameLetterWithPhotoAndCredentials() {
		Phone phone = new Phone("356938035643809");
		EventInfoView info = Screens.eventInfo(phone);
		// This picture must be saved and known to the database before the list loads, so the row
		// photo checked below has a bitmap.
		Screens.pictureSaved(phone, "MDRTF_p501_t.png");
		EventSpeakersListView speakers = Screens.menu(phone, info, R.id.event_tab_menu_speakers, EventSpeakersListView.class);
		ListView list = speakers.findViewById(R.id.lv_speakers_list);
		phone.waitUntil(() -> list.getAdapter().getCount() > 0, 30000);

		// Eleven entries, separators included: J is at 0 and R at 6, among the speaker rows.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("J", separator(list, 0, R.id.ll_event_speaker_list_separator, R.id.tv_speaker_separator));
		View jensen = row(list, 1);
		assertEquals("Maria Jensen", text(jensen, R.id.tv_speaker_name));
		assertEquals("CFP", text(jensen, R.id.tv_speaker_creds));
		assertNotNull(((BitmapDrawable) ((ImageView) jensen.findViewById(R.id.im_speaker)).getDrawable()).getBitmap());
		assertEquals("Tomas Novak", text(row(list, 3), R.id.tv_speaker_name));
		// A speaker without credentials still has the creds field, just empty.
		assertEquals("", text(row(list, 3), R.id.tv_speaker_creds));
		assertEquals("R", separator(list, 6, R.id.ll_event_speaker_list_separator, R.id.tv_speaker_separator));
		assertEquals("Priya Raman", text(row(list, 7), R.id.tv_speaker_name));
		// Within R, Raman comes before Rossi.
		assertEquals("Elena Rossi", text(row(list, 8), R.id.tv_speaker_name));

		// Position 7 is Priya Raman's row, so her details open.
		PersonView person = tapRow(phone, list, 7, PersonView.class);
		phone.waitUntil(() -> text(person, R.id.tv_person_name).length() > 0, 30000);
		assertEquals("Speaker Details", text(person, R.id.tv_person_view_title));
		assertEquals("Priya Raman", text(person, R.id.tv_person_name));
		// Her twitter button is gone, while Maria Jensen's is visible in the last test.
		assertEquals(View.GONE, person.findViewById(R.id.ibt_twitter).getVisibility());
	}

	@Test
	public void partnersAreGroupedByLevelExhibitorsByLetterAndTheFloorPlanIsATab() {
		Phone phone = new Phone("356938035643809");
		EventInfoView info = Screens.eventInfo(phone);
		Screens.pictureSaved(phone, "MDRTF_plan401.png");
		EventPartnersListView partners = Screens.menu(phone, info, R.id.event_tab_menu_partners, EventPartnersListView.class);
		ListView list = partners.findViewById(R.id.lv_partners_list);
		phone.waitUntil(() -> list.getAdapter().getCount() > 0, 30000);

		assertEquals("Partners", text(partners, R.id.tv_view_title));
		// Eleven entries with level separators: PLATINUM heads position 0 and MEDIA position 8.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("PLATINUM", separator(list, 0, R.id.ll_event_partner_list_separator, R.id.tv_partner_separator));
		assertEquals("Northwind Assurance", text(row(list, 1), R.id.tv_partner_name));
		// The list row shows the level name, while the detail screen shows a status such as "Media
		// Sponsor".
		assertEquals("Platinum", text(row(list, 1), R.id.tv_partner_status));
		assertEquals("MEDIA", separator(list, 8, R.id.ll_event_partner_list_separator, R.id.tv_partner_separator));
		assertEquals("Atlas Press", text(row(list, 9), R.id.tv_partner_name));
		assertEquals("Summit Media Group", text(row(list, 10), R.id.tv_partner_name));

		// ts3_button2 shows ts3_container2 and retitles the screen "Exhibitors".
		partners.findViewById(R.id.ts3_button2).performClick();
		ListView exhibitors = partners.findViewById(R.id.lv_exhibitors_list);
		assertEquals(View.VISIBLE, partners.findViewById(R.id.ts3_container2).getVisibility());
		assertEquals("Exhibitors", text(partners, R.id.tv_view_title));
		assertEquals(5, exhibitors.getAdapter().getCount());
		// Exhibitor rows reuse the speaker row ids for separator, name and creds.
		assertEquals("L", separator(exhibitors, 0, R.id.ll_event_speaker_list_separator, R.id.tv_speaker_separator));
		assertEquals("Henrik Larsen", text(row(exhibitors, 1), R.id.tv_speaker_name));
		assertEquals("Grace Liu", text(row(exhibitors, 2), R.id.tv_speaker_name));
		assertEquals("CLU", text(row(exhibitors, 2), R.id.tv_speaker_creds));
		assertEquals("O", separator(exhibitors, 3, R.id.ll_event_speaker_list_separator, R.id.tv_speaker_separator));

		// ts3_button3 shows the floor plan: its name, its seat count and a web page embedding the
		// picture waited for at the start.
		partners.findViewById(R.id.ts3_button3).performClick();
		assertEquals(View.VISIBLE, partners.findViewById(R.id.ts3_container3).getVisibility());
		assertEquals("LEVEL 1", text(partners, R.id.tv_plan_name));
		assertEquals("Total seats: 3000", text(partners, R.id.tv_plan_seats));
		assertTrue(html(partners.findViewById(R.id.webView)).contains("<img src=\"MDRTF_plan401.png\""));

		// Goes back to the exhibitors tab before tapping one of its rows.
		partners.findViewById(R.id.ts3_button2).performClick();
		PersonView person = tapRow(phone, exhibitors, 2, PersonView.class);
		phone.waitUntil(() -> text(person, R.id.tv_person_name).length() > 0, 30000);
		assertEquals("Exhibitor Details", text(person, R.id.tv_person_view_title));
		assertEquals("Grace Liu", text(person, R.id.tv_person_name));
		// Exhibitor details use the wide image view.
		assertEquals(View.VISIBLE, person.findViewById(R.id.im_person_image_wide).getVisibility());
	}

	@Test
	public void partnerDetailsShowLevelAddressDescriptionLogoAndOnlyFilledRows() {
		Phone phone = new Phone("356938035643809");
		EventInfoView info = Screens.eventInfo(phone);
		Screens.pictureSaved(phone, "MDRTF_pa606_t.png");
		EventPartnersListView partners = Screens.menu(phone, info, R.id.event_tab_menu_partners, EventPartnersListView.class);
		ListView list = partners.findViewById(R.id.lv_partners_list);
		phone.waitUntil(() -> list.getAdapter().getCount() > 0, 30000);

		// Position 9 is Atlas Press, just under the MEDIA separator at 8.
		EventPartnerInfoView partner = tapRow(phone, list, 9, EventPartnerInfoView.class);
		phone.waitUntil(() -> text(partner, R.id.tv_partner_name).length() > 0, 30000);
		assertEquals("Atlas Press", text(partner, R.id.tv_partner_name));
		assertEquals("Media Sponsor", text(partner, R.id.tv_partner_status));
		assertEquals(View.GONE, partner.findViewById(R.id.tv_partner_address1).getVisibility());
		assertEquals("Hillview", text(partner, R.id.tv_partner_address3));
		assertEquals(View.GONE, partner.findViewById(R.id.ll_partner_phone).getVisibility());
		assertEquals(View.VISIBLE, partner.findViewById(R.id.ll_partner_web).getVisibility());
		assertEquals("http://atlaspress.example.org", text(partner, R.id.tv_partner_web));
		assertTrue(html(partner.findViewById(R.id.webViewPartner)).contains("<p>Trade magazine.</p>"));
		assertNotNull(((BitmapDrawable) ((ImageView) partner.findViewById(R.id.im_partner_image)).getDrawable()).getBitmap());
	}

	@Test
	public void sessionSpeakerDetailsShowTheSpeakerWithPhotoAndTweetButton() {
		Phone phone = new Phone("356938035643809");
		EventInfoView info = Screens.eventInfo(phone);
		Screens.pictureSaved(phone, "MDRTF_p501_t.png");
		EventSessionListView sessions = Screens.menu(phone, info, R.id.event_tab_menu_sessions, EventSessionListView.class);
		ListView list = sessions.findViewById(R.id.lv_sessions_list);
		phone.waitUntil(() -> list.getAdapter().getCount() > 0, 30000);
		EventSessionInfoView session = tapRow(phone, list, position(list, R.id.tv_session_title, "Opening Session"), EventSessionInfoView.class);
		phone.waitUntil(() -> text(session, R.id.tv_session_title).length() > 0, 30000);
		session.findViewById(R.id.ibt_session_speakers).performClick();
		ListView speakers = session.findViewById(R.id.lv_session_speakers_list);
		// Waits for more than one speaker entry before searching the list by name.
		phone.waitUntil(() -> speakers.getAdapter().getCount() > 1, 30000);

		PersonView person = tapRow(phone, speakers, position(speakers, R.id.tv_speaker_name, "Maria Jensen"), PersonView.class);
		phone.waitUntil(() -> text(person, R.id.tv_person_name).length() > 0, 30000);
		assertEquals("Speaker Details", text(person, R.id.tv_person_view_title));
		assertEquals("Maria Jensen", text(person, R.id.tv_person_name));
		assertEquals("CFP", text(person, R.id.tv_person_cred));
		assertEquals("Jensen Advisory", text(person, R.id.tv_person_company));
		assertEquals("12 Elm Street", text(person, R.id.tv_person_address1));
		assertEquals(View.GONE, person.findViewById(R.id.tv_person_address2).getVisibility());
		assertEquals("Lakeside, ON 10002", text(person, R.id.tv_person_address3));
		assertTrue(html(person.findViewById(R.id.webViewPerson)).contains("<p>Advisor for twenty years.</p>"));
		assertNotNull(((BitmapDrawable) ((ImageView) person.findViewById(R.id.im_person_image)).getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, person.findViewById(R.id.ibt_twitter).getVisibility());
	}

	/** The letter or level of a separator row, which shows only its separator part. */
	private static String separator(ListView list, int position, int separatorId, int textId) {
		View row = row(list, position);
		// The row is built fresh by the adapter, and its separator part must be visible for it to
		// count as a separator.
		assertEquals(View.VISIBLE, row.findViewById(separatorId).getVisibility());
		return text(row, textId);
	}

	private static <T extends android.app.Activity> T tapRow(Phone phone, ListView list, int position, Class<T> next) {
		// Passes the built row, its position and the adapter's own item id, so a handler reading
		// any of them gets real values; it then waits for the next screen.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		return phone.waitFor(next, 30000);
	}
}
