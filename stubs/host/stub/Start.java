/*
 * The start command: the app as its users run it, with the stand-in web service on this machine
 * and Robolectric as the phone. Run by the README's start command; not a test of the suite.
 */
package stub;

import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.screens.FScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Phone phone = new Phone("356938035643809");
		phone.launch();
		FScreenView first = phone.waitFor(FScreenView.class, 30000);
		TextView title = first.findViewById(R.id.tv_event_title);
		phone.waitUntil(() -> title.getText().length() > 0, 60000);
		System.out.println("title: " + title.getText());
		System.out.println("date: " + ((TextView) first.findViewById(R.id.tv_event_date)).getText());
		System.out.println("location: " + ((TextView) first.findViewById(R.id.tv_event_location)).getText());
		System.out.println("view event enabled: " + first.findViewById(R.id.bt_view_event).isEnabled());
	}
}
