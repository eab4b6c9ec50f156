/*
 * Edits the profile from the first screen's menu item Menu.FIRST + 2 with the network up. A form
 * with only the first name is refused. A complete one is stored in preferences, marks the user
 * registered, is sent to the server as UpdateProfile, and fills the form when it opens again.
 */
package com.bradetia.AMDRT;

import static com.bradetia.AMDRT.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.EditText;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.screens.FScreenView;
import com.bradetia.AMDRT.client.screens.PostProfileView;
import com.bradetia.IMDRT.GlobalController;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Phone;

/** Job 22: editing the profile from the first screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void bothNamesAreRequiredThenTheySaveToPrefsAndServerAndComeBackPrefilled() throws Exception {
		Phone phone = new Phone("profile-device");
		FScreenView first = Screens.firstScreen(phone);
		// The network is brought up before saving so the profile can reach Phone.server.
		Screens.network(phone, true);
		GlobalController GC = AppGlobal.getInstance().GC;
		PostProfileView form = Screens.menu(phone, first, Menu.FIRST + 2, PostProfileView.class);
		assertEquals("", text(form, R.id.et_profile_fname));

		((EditText) form.findViewById(R.id.et_profile_fname)).setText("Dana");
		form.findViewById(R.id.bt_submit_profile).performClick();
		phone.step();
		// With the last name empty, submitting shows this alert, keeps the form open and stores
		// nothing.
		assertEquals("Please enter your first and last name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(form.isFinishing());
		assertEquals("", GC.getPrfString("USER_FIRSTNAME", ""));

		((EditText) form.findViewById(R.id.et_profile_lname)).setText("Reyes");
		form.findViewById(R.id.bt_submit_profile).performClick();
		// A valid submit closes the form and returns to the first screen.
		phone.waitFor(FScreenView.class, 30000);
		assertEquals("Reyes", GC.getPrfString("USER_LASTNAME", ""));
		assertTrue(GC.isUserRegistered());
		phone.waitUntil(() -> Phone.server.requests().stream().anyMatch(r -> r.contains("UpdateProfile?device=profile-device&firstName=Dana&lastName=Reyes")), 30000);
		// Reads the profile back from the server itself, to show it kept both names and not only
		// that the request went out.
		String answer = new String(new URL(Phone.server.baseUrl() + "Profile?device=profile-device").openStream().readAllBytes(), "UTF-8");
		assertTrue(answer, answer.contains("\"FirstName\":\"Dana\"") && answer.contains("\"LastName\":\"Reyes\""));

		form = Screens.menu(phone, first, Menu.FIRST + 2, PostProfileView.class);
		// Reopening prefills both fields from the saved profile.
		assertEquals("Dana", text(form, R.id.et_profile_fname));
		assertEquals("Reyes", text(form, R.id.et_profile_lname));
	}
}
