package com.bradetia.AMDRT;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.screens.EventInfoView;
import com.bradetia.AMDRT.client.screens.FScreenView;
import com.bradetia.IMDRT.IAppController;
import com.bradetia.IMDRT.data.entity.Comment;
import com.bradetia.IMDRT.data.object.UserProfile;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.shadows.ShadowNetworkInfo;

import stub.Phone;

/** The ways a user reaches the app's screens, shared by the job tests. */
final class Screens {

	private Screens() {
	}

	/** Launches the app and waits until the first screen shows the active event. */
	static FScreenView firstScreen(Phone phone) {
		phone.launch();
		FScreenView first = phone.waitFor(FScreenView.class, 30000);
		TextView title = first.findViewById(R.id.tv_event_title);
		phone.waitUntil(() -> title.getText().length() > 0, 60000);
		return first;
	}

	/** The first screen's "View event". */
	static EventInfoView eventInfo(Phone phone) {
		return tap(phone, firstScreen(phone).findViewById(R.id.bt_view_event), EventInfoView.class);
	}

	/** The back key on the top screen. */
	static void back(Phone phone) {
		phone.top().onBackPressed();
		phone.step();
	}

	static <T extends Activity> T tap(Phone phone, View view, Class<T> next) {
		view.performClick();
		return phone.waitFor(next, 30000);
	}

	/** Waits until the background download has saved the named picture and the DB knows it. */
	static void pictureSaved(Phone phone, String name) {
		File file = new File(AppGlobal.getInstance().getPicturePath(name, true));
		phone.waitUntil(file::exists, 60000);
		AtomicBoolean known = new AtomicBoolean();
		IAppController app = AppGlobal.getInstance().GC.getAppController();
		app.postWSRunnable(() -> app.postDBRunnable(() -> known.set(true)));
		phone.waitUntil(known::get, 60000);
	}

	static <T extends Activity> T menu(Phone phone, Activity screen, int item, Class<T> next) {
		shadowOf(screen).clickMenuItem(item);
		return phone.waitFor(next, 30000);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The row the list shows at a position, as the adapter builds it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The first row whose view textId shows the text, or -1. */
	static int position(ListView list, int textId, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView view = row(list, i).findViewById(textId);
			if (view != null && text.equals(view.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** The page a web view was last given. */
	static String html(View webView) {
		return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
	}

	/** The phone's network comes up or goes down, and the system tells the app. */
	static void network(Phone phone, boolean up) {
		ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		phone.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		phone.step();
	}

	/** A profile as the profile screen builds it, for a test to queue. */
	static UserProfile profile(String first, String last, String device) {
		UserProfile profile = new UserProfile();
		profile.setFirstName(first);
		profile.setLastName(last);
		profile.setMDRTID("");
		profile.setDeviceID(device);
		return profile;
	}

	/** A new comment on an event as the comment screen builds it, for a test to queue. */
	static Comment comment(int id, String text, int eventID, String device) {
		Comment comment = new Comment(true);
		comment.setCommentID(id);
		comment.setText(text);
		comment.setDate(Calendar.getInstance());
		comment.setEventID(eventID);
		comment.deviceID = device;
		return comment;
	}
}
