/*
 * Models a queued outbound request that is kept in the Upload table so it can be sent later and
 * retried. A new Upload is built in memory and inserted through getPrepareInsertSQL with
 * getPrepareInsertStatementBinders, which stamps crOrder with the creation time. A sender selects
 * rows with getSelectSQL in crOrder order and claims them with getInProgressSQL. getUpdateSQL then
 * releases a claim and raises retries, and getDeleteSQL removes a row by RID. Rows whose retries
 * exceed MAX_RETRIES are no longer selected, and claims at least 20 minutes old become selectable
 * again.
 */
package com.bradetia.IMDRT.data.entity;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.Binder;
import com.bradetia.IMDRT.data.Endesc;
import com.bradetia.IMDRT.data.IEntitySimple;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;
import com.bradetia.IMDRT.utils.DateUtils;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.json.me.JSONObject;

public class Upload implements IEntitySimple {
	/**
	 * getSelectSQL keeps rows with retries <= 100; counting from 0, a row is offered up to 101
	 * times.
	 */
	public static final int MAX_RETRIES = 100;

	public static class OperType {
		public static final int FULL_EVENT_INFO = 1;
		public static final int POST_COMMENT = 2;
		public static final int POST_PROFILE = 3;
		public static final int POST_VOTE_SESSION = 4;
	}

	/**
	 * Stored in the type column; getFileDeleteSQL removes only FILE_POST rows.
	 */
	public static class UploadType {
		public static final int GET = 1;
		public static final int FILE_POST = 2;
	}

	public static String DB_TABLE_NAME = "Upload";

	/**
	 * RID is left out of getPrepareInsertSQL, so the database supplies its value.
	 */
	public static Endesc col_RID = new Endesc(0, "RID", "INTEGER PRIMARY KEY");
	public static Endesc col_request = new Endesc(1, "request", "TEXT");
	/**
	 * Stored as ISO 8601 text from DateUtils and compared as text in getSelectSQL.
	 */
	public static Endesc col_lastDate = new Endesc(2, "lastDate", "DATE");

	public static Endesc col_type = new Endesc(3, "type", "INTEGER");
	public static Endesc col_fileName = new Endesc(4, "fileName", "TEXT");
	public static Endesc col_itemID = new Endesc(5, "itemID", "INTEGER");
	public static Endesc col_opType = new Endesc(6, "opType", "INTEGER");
	public static Endesc col_inProgress = new Endesc(7, "inProgress", "INTEGER");
	/**
	 * Creation time as a millisecond string from initCrOrder, or "xx" if it was never set;
	 * getSelectSQL sorts by it as text.
	 */
	public static Endesc col_crOrder = new Endesc(8, "crOrder", "TEXT");
	public static Endesc col_itemID2 = new Endesc(9, "itemID2", "INTEGER");
	public static Endesc col_retries = new Endesc(10, "retries", "INTEGER");

	public static String DB_TABLE_SCHEMA() {
		return "CREATE TABLE '" + DB_TABLE_NAME + "' ( " + "'"
				+ col_RID.name + "' " + col_RID.attr + ",'"
				+ col_request.name + "' " + col_request.attr + ",'"
				+ col_lastDate.name + "' " + col_lastDate.attr + ",'"
				+ col_type.name + "' " + col_type.attr + ",'"
				+ col_fileName.name + "' " + col_fileName.attr + ",'"
				+ col_itemID.name + "' " + col_itemID.attr + ",'"
				+ col_opType.name + "' " + col_opType.attr + ",'"
				+ col_inProgress.name + "' " + col_inProgress.attr + ",'"
				+ col_crOrder.name + "' " + col_crOrder.attr + ",'"
				+ col_itemID2.name + "' " + col_itemID2.attr + ",'"
				+ col_retries.name + "' " + col_retries.attr + " )";
	}


	private String request;
	private Calendar lastDate;

	private int RID;
	private int type;
	private String fileName;
	private int itemID = -1;
	private int opType = -1;
	private int inProgress = 0;
	private String crOrder = "xx";
	private int itemID2 = -1;
	private int retries = 0;

	public Upload(ICursor cursor) {
		super();
		this.inflateFromCursor(cursor);
	}

	/**
	 * lastDate is set to now, and crOrder stays "xx" until initCrOrder runs during binder
	 * creation.
	 */
	public Upload(String request, int type, String fileName, int itemID,
			int opType, int itemID2) {
		super();
		this.request = request;
		this.lastDate = Calendar.getInstance();
		this.type = type;
		this.fileName = fileName;
		this.itemID = itemID;
		this.opType = opType;
		this.itemID2 = itemID2;
		this.setInProgress(0);
		this.setRetries(0);
	}

	public Upload(JSONObject jsonObj) {
		super();
		this.inflateJSON(jsonObj);
	}

	/**
	 * Ten placeholders for every column except RID, filled at indexes 1 to 10 by
	 * bindInsertStatement or the binders.
	 */
	public static String getPrepareInsertSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO ").append(DB_TABLE_NAME).append("(")
				.append(col_request.name).append(",")
				.append(col_lastDate.name).append(",").append(col_type.name)
				.append(",").append(col_fileName.name).append(",")
				.append(col_itemID.name).append(",").append(col_opType.name)
				.append(",").append(col_inProgress.name).append(",")
				.append(col_crOrder.name).append(",").append(col_itemID2.name)
				.append(",").append(col_retries.name).append(") VALUES ")
				.append("(?").append(",?").append(",?").append(",?")
				.append(",?").append(",?").append(",?").append(",?")
				.append(",?").append(",?").append(")");
		return sb.toString();
	}

	/**
	 * Unlike getPrepareInsertStatementBinders, this does not call initCrOrder, so it writes
	 * whatever crOrder holds, which is "xx" for a newly built object. getRequest(null) stores the
	 * request with any {{THEURL}} placeholder left in place.
	 */
	public void bindInsertStatement(IStatement st) {
		try {
			st.bind(1, this.getRequest(null));
			st.bind(2, DateUtils.formatISO8601Date(this.getLastDate()));
			st.bind(3, this.getType());
			st.bind(4, this.getFileName());
			st.bind(5, this.getItemID());
			st.bind(6, this.getOpType());
			st.bind(7, this.getInProgress());
			st.bind(8, this.getCrOrder());
			st.bind(9, this.getItemID2());
			st.bind(10, this.getRetries());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same values as bindInsertStatement, wrapped as Binder objects. initCrOrder runs first, so the
	 * queue order records this moment.
	 */
	public Vector getPrepareInsertStatementBinders() {
		Vector binders = new Vector();
		binders.addElement(new Binder(1, this.getRequest(null), Binder.BindValueTypes._String));
		binders.addElement(new Binder(2, DateUtils
				.formatISO8601Date(this.getLastDate()), Binder.BindValueTypes._String));
		binders.addElement(new Binder(3, this.getType(), Binder.BindValueTypes._int));
		binders.addElement(new Binder(4, this.getFileName(), Binder.BindValueTypes._String));
		binders.addElement(new Binder(5, this.getItemID(), Binder.BindValueTypes._int));
		binders.addElement(new Binder(6, this.getOpType(), Binder.BindValueTypes._int));
		binders.addElement(new Binder(7, this.getInProgress(), Binder.BindValueTypes._int));
		this.initCrOrder();
		binders.addElement(new Binder(8, this.getCrOrder(), Binder.BindValueTypes._String));
		binders.addElement(new Binder(9, this.getItemID2(), Binder.BindValueTypes._int));
		binders.addElement(new Binder(10, this.getRetries(), Binder.BindValueTypes._int));
		return binders;
	}

	/**
	 * Reads by Endesc index, which matches the table's column order as returned by SELECT u.*.
	 * lastDate is parsed back from its ISO 8601 text.
	 */
	public void inflateFromCursor(ICursor cursor) {
		try {
			this.RID = cursor.getInteger(col_RID.idx);
			this.request = cursor.getString(col_request.idx);
			this.lastDate = DateUtils.parseISO8601Date(cursor
					.getString(col_lastDate.idx));
			this.type = cursor.getInteger(col_type.idx);
			this.fileName = cursor.getString(col_fileName.idx);
			this.itemID = cursor.getInteger(col_itemID.idx);
			this.opType = cursor.getInteger(col_opType.idx);
			this.inProgress = cursor.getInteger(col_inProgress.idx);
			this.crOrder = cursor.getString(col_crOrder.idx);
			this.itemID2 = cursor.getInteger(col_itemID2.idx);
			this.retries = cursor.getInteger(col_retries.idx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void inflateJSON(JSONObject jsonObj) {
	}

	public String getDeleteSQL() {
		StringBuffer sb = new StringBuffer();

		sb.append("DELETE FROM ").append(DB_TABLE_NAME).append(" WHERE ")
				.append(col_RID.name).append("=").append(this.getRID());

		return sb.toString();
	}

	/**
	 * Sets inProgress to 0 and adds one to retries inside the database, so this object's retries
	 * value is not used. lastDate comes from this object, not the current time. For example, RID 5
	 * ends the statement with WHERE RID=5.
	 */
	public String getUpdateSQL() {
		StringBuffer sb = new StringBuffer();

		sb.append("UPDATE ").append(DB_TABLE_NAME).append(" SET ")
				.append(col_inProgress.name).append("=0, ")
				.append(col_retries.name).append("=").append(col_retries.name)
				.append("+1, ").append(col_lastDate.name).append("=\"")
				.append(DateUtils.formatISO8601Date(this.getLastDate()))
				.append("\"").append(" WHERE ").append(col_RID.name)
				.append("=").append(this.getRID());

		return sb.toString();
	}
	
	/**
	 * rids is placed inside IN (...) as given, e.g. "3,7,9". The inProgress=0 condition skips rows
	 * that are already claimed. A claim stamps lastDate with now, so getSelectSQL skips the row
	 * for 20 minutes.
	 */
	public static String getInProgressSQL(String rids) {
		StringBuffer sb = new StringBuffer();

		sb.append("UPDATE ").append(DB_TABLE_NAME).append(" SET ")
				.append(col_inProgress.name).append("=1, ").append(col_lastDate.name).append("=\"")
				.append(DateUtils.formatISO8601Date(Calendar.getInstance())).append("\"")
				.append(" WHERE ").append(col_inProgress.name)
				.append("=0 AND ").append(col_RID.name).append(" IN (").append(rids).append(")");

		return sb.toString();
	}

	/**
	 * The cutoff is now minus 20 minutes. A row qualifies when retries <= MAX_RETRIES and it is
	 * either unclaimed or its lastDate is at or before the cutoff, so a claim made 20 or more
	 * minutes ago is offered again. lastDate is compared as text, which orders ISO 8601 strings by
	 * time when they share one format. crOrder ASC puts 13-digit millisecond strings in creation
	 * order, and "xx" sorts after all of them.
	 */
	public static String getSelectSQL() {
		StringBuffer sb = new StringBuffer();
		Calendar now = Calendar.getInstance();
		DateUtils.CalendarAddMinute(now, -20);
		
		sb.append("SELECT u.* FROM ").append(DB_TABLE_NAME).append(" u")
				.append(" WHERE ").append(col_retries.name).append("<=")
				.append(MAX_RETRIES).append(" AND ").append("(")
				.append(col_inProgress.name).append("=0 ").append(" OR ")
				.append(col_lastDate.name).append("<=\"")
				.append(DateUtils.formatISO8601Date(now)).append("\"")
				.append(" ) ").append("ORDER BY ").append(col_crOrder.name)
				.append(" ASC");

		return sb.toString();
	}

	/**
	 * Empties the whole queue.
	 */
	public static String getClearSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM ").append(DB_TABLE_NAME);
		return sb.toString();
	}

	/**
	 * Removes queued file posts for one file name only, leaving GET rows with the same name.
	 */
	public static String getFileDeleteSQL(String fileName) {
		// double any quote so the name stays inside the quoted literal
		String safeName = fileName == null ? null
				: StringUtilis.replaceAll(fileName, "\"", "\"\"");
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM ").append(DB_TABLE_NAME).append(" WHERE ")
				.append(col_type.name).append(" = ")
				.append(UploadType.FILE_POST).append(" AND ")
				.append(col_fileName.name).append(" = \"").append(safeName)
				.append("\"");
		return sb.toString();
	}

	/**
	 * With a controller, each {{THEURL}} in the stored request is replaced by the WS_URL
	 * preference, or by a built-in default when that preference is missing. With null, the stored
	 * text is returned unchanged.
	 */
	public String getRequest(GlobalController GC) {
		String req = this.request;
		if (GC != null)
			req = StringUtilis.replaceAll(req, "{{THEURL}}", GC.getPrfString("WS_URL", "http://ws.example/service/ApiService.svc/"));
		return req;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public Calendar getLastDate() {
		return lastDate;
	}

	public void setLastDate(Calendar lastDate) {
		this.lastDate = lastDate;
	}

	public void setRID(int rID) {
		RID = rID;
	}

	public int getRID() {
		return RID;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	public int getItemID() {
		return itemID;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public int getOpType() {
		return opType;
	}

	public void setInProgress(int inProgress) {
		this.inProgress = inProgress;
	}

	public int getInProgress() {
		return inProgress;
	}

	/**
	 * Stores the current instant as a decimal count of milliseconds since the epoch, currently a
	 * 13-digit string. Strings of equal length compare as text the same way as numbers, which
	 * keeps the ORDER BY in getSelectSQL in creation order.
	 */
	public void initCrOrder() {
		// get GMT time in milis so formatting issue wont affect ordering
		Calendar cal = Calendar.getInstance();

		// Save the current time zone
		TimeZone oldTZone = cal.getTimeZone();
		// Change time zone of calendar to GMT
		cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		// get time in milis
		this.setCrOrder("" + cal.getTime().getTime());
		// Reset to old timezone
		cal.setTimeZone(oldTZone);
	}

	public void setCrOrder(String crOrder) {
		this.crOrder = crOrder;
	}

	public String getCrOrder() {
		return crOrder;
	}

	public void setItemID2(int itemID2) {
		this.itemID2 = itemID2;
	}

	public int getItemID2() {
		return itemID2;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public int getRetries() {
		return retries;
	}
}
