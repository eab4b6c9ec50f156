/*
 * Builds the request URLs for events, session votes, comments, profile updates, comment paging and
 * change polling. The instance method appends the Events endpoint to the GET base from WSParam,
 * while the static builders start from the literal {{THEURL}} token and append the query string by
 * hand. Comment text and profile names go through URLUTF8Encoder; IDs, device values and dates are
 * appended as they are.
 */
package com.bradetia.IMDRT.data.object;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.WSParam;
import com.bradetia.IMDRT.data.entity.Comment;
import com.bradetia.IMDRT.utils.DateUtils;
import com.bradetia.IMDRT.utils.StringUtilis;
import com.bradetia.IMDRT.utils.URLUTF8Encoder;

import java.util.Calendar;

public class EventsWSParam extends WSParam {

	private Calendar date;

	public EventsWSParam(String url) {
		super(url);
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public Calendar getDate() {
		return date;
	}

	public String getRequestParams(GlobalController GC) {
		return new StringBuffer(String.valueOf(getUrlGET())).append("Events").toString();
	}

	public static String postGetFullEventInfo(int eventID) {
		return new StringBuffer("{{THEURL}}Event?id=").append(eventID).append("&full=true").toString();
	}

	public static String postVoteSession(int sessionID, String deviceId, int rating) {
		return new StringBuffer("{{THEURL}}VoteSessionAvg?id=").append(sessionID).append("&device=").append(deviceId).append("&vote=").append(rating).toString();
	}

	/**
	 * Picks the endpoint from the first positive ID, in the order event, session, speaker,
	 * partner. For example, eventID 0 and sessionID 12 give PostSessionComments?id=12 with
	 * tempCommentId set to the comment ID. When no ID is positive, the request stays
	 * PostUnknownComment with id -1 and no tempCommentId.
	 */
	public static String postComment(Comment comment) {
		String method = "PostUnknownComment";
		int id = -1;
		String tempid = "";
		if (comment.getEventID() > 0) {
			method = "PostEventComments";
			id = comment.getEventID();
			tempid = new StringBuffer("&tempCommentId=").append(comment.getCommentID()).toString();
		} else if (comment.getSessionID() > 0) {
			method = "PostSessionComments";
			id = comment.getSessionID();
			tempid = new StringBuffer("&tempCommentId=").append(comment.getCommentID()).toString();
		} else if (comment.getSpeakerID() > 0) {
			method = "PostSpeakerComments";
			id = comment.getSpeakerID();
			tempid = new StringBuffer("&tempCommentId=").append(comment.getCommentID()).toString();
		} else if (comment.getPartnerID() > 0) {
			method = "PostPartnerComments";
			id = comment.getPartnerID();
			tempid = new StringBuffer("&tempCommentId=").append(comment.getCommentID()).toString();
		}
		return new StringBuffer("{{THEURL}}").append(method)
			.append("?id=")
			.append(id)
			.append("&date=").append(DateUtils.formatISO8601Date(comment.getDate()))
			.append("&comment=").append(URLUTF8Encoder.encode(comment.getText()))
			.append("&device=").append(comment.deviceID)
			.append(tempid).toString();
	}

	public static String postProfile(UserProfile profile) {
		return new StringBuffer("{{THEURL}}UpdateProfile?")
			.append("device=").append(profile.getDeviceID())
			.append("&firstName=").append(URLUTF8Encoder.encode(profile.getFirstName()))
			.append("&lastName=").append(URLUTF8Encoder.encode(profile.getLastName()))
			.append("&idMDRT=").append(URLUTF8Encoder.encode(profile.getMDRTID())).toString();
	}
	
	/**
	 * Sent as pageSize by postGetComments; since it is a mutable static, a change affects every
	 * later request.
	 */
	public static int CommentsPageSize = 500;

	/**
	 * Pages by time: ms is the millisecond date of comm. A null comm, or text that
	 * StringUtilis.strIsEmpty reports as empty, falls back to 1.
	 */
	public static String postGetComments(Comment comm) {
		String milis = "";
		if (comm != null) {
			milis = new StringBuffer("").append(comm.getDateMS()).toString();
		}
		if (StringUtilis.strIsEmpty(milis)) {
			milis = "1";
		}

		return new StringBuffer("{{THEURL}}GetAllComments?ms=").append(milis)
			.append("&pageSize=").append(CommentsPageSize).toString();
	}

	/**
	 * Uses the same fallback as postGetComments: a value that StringUtilis.strIsEmpty reports as
	 * empty becomes 1.
	 */
	public static String postGetChanges(String miliseconds) {
		String milis = miliseconds;
		if (StringUtilis.strIsEmpty(milis)) {
			milis = "1";
		}

		return new StringBuffer("{{THEURL}}Changes?ms=").append(milis).toString();
	}
}
