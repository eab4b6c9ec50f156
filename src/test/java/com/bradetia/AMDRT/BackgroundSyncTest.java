package com.bradetia.AMDRT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.BgService;
import com.bradetia.AMDRT.client.screens.EventsListView;
import com.bradetia.AMDRT.client.screens.FScreenView;
import com.bradetia.IMDRT.BGUpdater;
import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.IAppController;
import com.bradetia.IMDRT.data.entity.Comment;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.data.entity.Upload;
import com.bradetia.IMDRT.data.object.UserProfile;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Phone;

/** Job 27: the background sync, with BgService started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

	private static final String DEVICE = "bg-sync-device";

	@Test
	public void queuedUploadsGoInOrderAndChangesBringChangedAndDeletedRecords() throws Exception {
		Phone phone = new Phone(DEVICE);
		FScreenView first = Screens.firstScreen(phone);
		GlobalController GC = AppGlobal.getInstance().GC;
		assertTrue(phone.services.get(0) instanceof BgService);

		// Offline: the inactive events' full info waits in the queue; a comment, a profile and a vote join it.
		phone.waitUntil(() -> GC.getDBHelper().getUpls().size() == 2, 30000);
		UserProfile profile = Screens.profile("Bea", "Sync", DEVICE);
		Comment comment = Screens.comment(-9, "See you there", 2, DEVICE);
		queue(phone, GC, () -> GC.getDBHelper().postComment(comment), 3);
		queue(phone, GC, () -> GC.getDBHelper().postProfile(profile), 4);
		queue(phone, GC, () -> GC.getDBHelper().postVoteSession(201, 4), 5);

		int from = Phone.server.requests().size();
		Screens.network(phone, true);
		String[] sent = {"/Event?id=2&full=true", "/PostEventComments?id=2&", "/UpdateProfile?device=" + DEVICE, "/VoteSessionAvg?id=201&device=" + DEVICE};
		phone.waitUntil(() -> at(from, sent[3]) >= 0 && !GC.isBGRunning(), 30000);
		assertTrue(at(from, sent[0]) < at(from, sent[1]) && at(from, sent[1]) < at(from, sent[2]) && at(from, sent[2]) < at(from, sent[3]));
		assertEquals(0, GC.getDBHelper().getUpls().size());

		// The event's images land in external storage.
		File folder = new File(AppGlobal.getInstance().getPicturePath("", true));
		assertTrue(folder.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		phone.waitUntil(() -> folder.list((dir, name) -> name.endsWith("plan403.png")).length == 1, 30000);

		// The first Changes set the mark; the server then changes one event and deletes the other.
		phone.waitUntil(() -> GC.getPrfString("PRF_LAST_UPDATED_MS", "").length() > 0, 30000);
		try {
			Phone.server.change("Events", 1, "Title", "Annual Meeting 2027 (moved)");
			Phone.server.change("Events", 2, "IsDeleted", true);
			int again = Phone.server.requests().size();
			String mark = GC.getPrfString("PRF_LAST_UPDATED_MS", "");
			Screens.network(phone, false);
			Screens.network(phone, true);
			phone.waitUntil(() -> at(again, "/Changes?ms=" + mark) >= 0, 30000);
			phone.waitUntil(() -> eventsInDB(GC).size() == 2 && eventsInDB(GC).stream().anyMatch(e -> "Annual Meeting 2027 (moved)".equals(((Event) e).getTitle())), 30000);

			EventsListView list = Screens.tap(phone, first.findViewById(R.id.bt_view_all_events), EventsListView.class);
			ListView rows = list.findViewById(R.id.lv_events_list);
			phone.waitUntil(() -> rows.getAdapter().getCount() == 2, 30000);
			TextView title = rows.getAdapter().getView(1, null, rows).findViewById(R.id.list_item_event_title);
			assertEquals("Annual Meeting 2027 (moved)", title.getText().toString());
		} finally {
			Phone.server.change("Events", 1, "Title", "Annual Meeting 2027");
			Phone.server.change("Events", 2, "IsDeleted", false);
		}
	}

	@Test
	public void everySendPassClearsTheRunningFlagSendsAClaimOnceAndTheStoppedServiceEndsItsTimers() throws Exception {
		Phone phone = new Phone(DEVICE);
		Screens.firstScreen(phone);
		GlobalController GC = AppGlobal.getInstance().GC;
		IAppController app = GC.getAppController();
		Screens.network(phone, true);
		phone.waitUntil(() -> GC.getDBHelper().getUpls().isEmpty() && !GC.isBGRunning(), 30000);

		// An empty queue: the pass ends at once.
		BGUpdater.sendPendingRequests(GC);
		dbDone(phone, app);
		assertFalse(GC.isBGRunning());

		// A vote queued an hour ago is claimed; a second pass before it is sent leaves it alone.
		Screens.network(phone, false);
		queue(phone, GC, () -> GC.getDBHelper().postVoteSession(201, 4), 1);
		Upload vote = (Upload) GC.getDBHelper().getUpls().elementAt(0);
		Calendar hourAgo = Calendar.getInstance();
		hourAgo.add(Calendar.HOUR_OF_DAY, -1);
		vote.setLastDate(hourAgo);
		GC.getDBHelper().dbService().executePlainSQL(vote.getUpdateSQL());
		int from = Phone.server.requests().size();
		CountDownLatch sending = blockSends(app);
		Screens.network(phone, true);
		BGUpdater.sendPendingRequests(GC);
		drained(phone, app, sending);
		phone.waitUntil(() -> GC.getDBHelper().getUpls().isEmpty() && !GC.isBGRunning(), 30000);
		assertEquals(1, Phone.server.requests().stream().skip(from).filter(r -> r.contains("/VoteSessionAvg?id=201")).count());

		// The phone goes offline between the claim and the send: the vote goes back to the queue.
		Screens.network(phone, false);
		queue(phone, GC, () -> GC.getDBHelper().postVoteSession(202, 3), 1);
		sending = blockSends(app);
		Screens.network(phone, true);
		dbDone(phone, app);
		Screens.network(phone, false);
		drained(phone, app, sending);
		assertFalse(GC.isBGRunning());
		assertEquals(0, ((Upload) GC.getDBHelper().getUpls().elementAt(0)).getInProgress());

		// At the retry limit the upload is dropped unsent.
		Upload retried = (Upload) GC.getDBHelper().getUpls().elementAt(0);
		for (int i = retried.getRetries(); i < Upload.MAX_RETRIES; i++) {
			GC.getDBHelper().dbService().executePlainSQL(retried.getUpdateSQL());
		}
		int before = Phone.server.requests().size();
		Screens.network(phone, true);
		phone.waitUntil(() -> GC.getDBHelper().getUpls().isEmpty() && !GC.isBGRunning(), 30000);
		assertEquals(0, Phone.server.requests().stream().skip(before).filter(r -> r.contains("/VoteSessionAvg?id=202")).count());

		// The system stops the service: its two timers end.
		long timers = timerThreads();
		((BgService) phone.services.get(0)).onDestroy();
		phone.waitUntil(() -> timerThreads() == timers - 2, 30000);
	}

	/** Holds the WS worker until the latch is released. */
	private static CountDownLatch blockSends(IAppController app) {
		CountDownLatch latch = new CountDownLatch(1);
		app.postWSRunnable(() -> {
			try {
				latch.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		return latch;
	}

	/** Waits until the DB worker has run what it holds. */
	private static void dbDone(Phone phone, IAppController app) {
		AtomicBoolean done = new AtomicBoolean();
		app.postDBRunnable(() -> done.set(true));
		phone.waitUntil(done::get, 30000);
	}

	/** Releases the held WS worker and waits until the DB, WS and DB queues have run what they held. */
	private static void drained(Phone phone, IAppController app, CountDownLatch held) {
		held.countDown();
		AtomicBoolean done = new AtomicBoolean();
		app.postDBRunnable(() -> app.postWSRunnable(() -> app.postDBRunnable(() -> done.set(true))));
		phone.waitUntil(done::get, 30000);
	}

	private static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("TimerService") || t.getName().equals("TimerChanges")).count();
	}

	/** Queues one upload on the DB worker, as the presenters do, and waits until it is stored. */
	private static void queue(Phone phone, GlobalController GC, Runnable post, int uploads) {
		GC.getAppController().postDBRunnable(post);
		phone.waitUntil(() -> GC.getDBHelper().getUpls().size() == uploads, 30000);
	}

	/** Where the first request containing part is, counting from the request numbered from; -1 if none. */
	private static int at(int from, String part) {
		List<String> requests = Phone.server.requests();
		for (int i = from; i < requests.size(); i++) {
			if (requests.get(i).contains(part)) {
				return i;
			}
		}
		return -1;
	}

	private static Vector eventsInDB(GlobalController GC) {
		try {
			return GC.getDBHelper().dbService().getEvents(Event.getSelectSQL());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
