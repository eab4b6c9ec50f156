/*
 * Plain JUnit tests, with no Android runner, of the rules the app's jobs share: the Worker queue,
 * how WSResult reads the server reply envelope and the tweet search reply, DateUtils' ISO 8601 and
 * /Date(...)/ parsing, and how EventsWSParam encodes comment and profile request URLs. Each test
 * builds its input by hand and checks the exact result.
 */
package com.bradetia.IMDRT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradetia.IMDRT.data.entity.Comment;
import com.bradetia.IMDRT.data.object.EventsWSParam;
import com.bradetia.IMDRT.data.object.UserProfile;
import com.bradetia.IMDRT.utils.DateUtils;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.me.JSONArray;
import org.json.me.JSONObject;
import org.junit.Test;

/** The core rules that every job rests on: the reply envelope, dates and request URLs. */
public class CoreRulesTest {

	@Test
	public void workerRunsTheNextTaskAfterOneThatThrows() throws InterruptedException {
		Worker worker = new Worker("test-worker");
		CountDownLatch ran = new CountDownLatch(1);
		// The first task throws. The latch then shows that the worker still runs the second task
		// within 10 seconds.
		worker.addToQueue(() -> {
			throw new IllegalStateException("task failed");
		});
		worker.addToQueue(ran::countDown);
		assertTrue(ran.await(10, TimeUnit.SECONDS));
		// quit stops the worker's thread so it does not outlive the test.
		worker.quit();
	}

	@Test
	public void envelopeGivesDataOrErrorCodes() {
		WSResult ok = new WSResult("{\"Success\":true,\"Data\":{\"Events\":[{\"Id\":3}]}}");
		assertTrue(ok.isSuccess());
		assertTrue(ok.getData() instanceof JSONObject);

		// A lower-case "success" key is also accepted, and Data can be an array.
		WSResult list = new WSResult("{\"success\":true,\"Data\":[{\"Id\":1},{\"Id\":2}]}");
		assertTrue(list.isSuccess());
		assertEquals(2, ((JSONArray) list.getData()).length());

		// A structured Error gives its own code and message.
		WSResult coded = new WSResult("{\"Success\":false,\"Data\":null,\"Error\":{\"Code\":7,\"Message\":\"No event\"}}");
		assertFalse(coded.isSuccess());
		assertEquals(7, coded.getErrorCode());
		assertEquals("No event", coded.getErrorMessage());

		// An Error given as plain text gets code 999, and the text becomes the message.
		WSResult plain = new WSResult("{\"Success\":false,\"Data\":\"\",\"Error\":\"down\"}");
		assertEquals(999, plain.getErrorCode());
		assertEquals("down", plain.getErrorMessage());

		// Success without Data counts as a failure with code 1.
		WSResult noData = new WSResult("{\"Success\":true}");
		assertFalse(noData.isSuccess());
		assertEquals(1, noData.getErrorCode());

		// This constructor stands for a failed request rather than a reply, and gives code 2.
		WSResult transport = new WSResult(false, "refused");
		assertEquals(2, transport.getErrorCode());
	}

	@Test
	public void twitterReplyNeedsStatusesAndNoError() {
		// A tweet reply succeeds only with "statuses" and no "error". An empty object gives code
		// 1.
		assertTrue(new WSResult("{\"statuses\":[]}", true).isSuccess());
		assertFalse(new WSResult("{\"error\":\"limit\",\"statuses\":[]}", true).isSuccess());
		assertEquals(1, new WSResult("{}", true).getErrorCode());
	}

	@Test
	public void isoDatesRoundTripAndBadTextGivesNull() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Europe/Vilnius"));
		cal.set(2013, Calendar.MAY, 29, 8, 48, 7);
		String iso = DateUtils.formatISO8601Date(cal);
		// At a +3 offset, local 08:48:07 becomes 05:48:07 in UTC with a Z suffix.
		assertEquals("2013-05-29T05:48:07Z", iso);
		// Calendar.set keeps the current milliseconds, so the times are compared in whole seconds.
		assertEquals(cal.getTimeInMillis() / 1000, DateUtils.parseISO8601Date(iso).getTimeInMillis() / 1000);
		// The same instant written with an explicit +03:00 offset parses to the same second.
		assertEquals(cal.getTimeInMillis() / 1000,
				DateUtils.parseISO8601Date("2013-05-29T08:48:07+03:00").getTimeInMillis() / 1000);

		assertNull(DateUtils.parseISO8601Date(""));
		assertNull(DateUtils.parseISO8601Date(null));
		// Empty, null and non-ISO text each give null rather than throwing.
		assertNull(DateUtils.parseISO8601Date("29/05/2013"));
	}

	@Test
	public void msDatesIgnoreTheZone() {
		// The +0300 suffix is ignored, and the milliseconds inside are taken as they are.
		assertEquals(1369817280000L, DateUtils.parseMSEvilDate("/Date(1369817280000+0300)/").getTimeInMillis());
		assertNull(DateUtils.parseMSEvilDate(null));
	}

	@Test
	public void commentAndProfileUrlsAreEncoded() {
		Comment comment = new Comment(true);
		comment.setSessionID(7);
		comment.setCommentID(-140307123);
		comment.setText("Great talk, 100% & more (ąž)");
		comment.deviceID = "356938035643809";
		Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		date.setTimeInMillis(1369817280000L);
		comment.setDate(date);
		// Spaces become "+", while ",", "%" and "&" become %2C, %25 and %26. Parentheses stay as
		// they are, and non-ASCII letters become percent-encoded UTF-8 bytes. The comment's date
		// is written in UTC.
		assertEquals("{{THEURL}}PostSessionComments?id=7&date=2013-05-29T08:48:00Z"
				+ "&comment=Great+talk%2C+100%25+%26+more+(%C4%85%C5%BE)&device=356938035643809&tempCommentId=-140307123",
				EventsWSParam.postComment(comment));

		UserProfile profile = new UserProfile();
		profile.setDeviceID("D1");
		profile.setFirstName("Ann Marie");
		profile.setLastName("O'Neil");
		// The space in the first name becomes "+", the apostrophe is kept, and an unset id gives
		// an empty idMDRT.
		assertEquals("{{THEURL}}UpdateProfile?device=D1&firstName=Ann+Marie&lastName=O'Neil&idMDRT=",
				EventsWSParam.postProfile(profile));
	}
}
