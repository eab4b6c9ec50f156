/*
 * Moves one event between three forms: the server's JSON, a row of the Events table, and an
 * in-memory object that also holds the event's child lists. inflateJSON and inflateFromCursor fill
 * the object, and each SQL builder pairs with a bind method that fills its placeholders from
 * getters, counting from 1. The col_ descriptors are shared by all of these: their names go into
 * the SQL text and their idx values drive cursor reads, so the schema, the insert column list and
 * the cursor positions must keep one order. updateSimpleProperties merges a newer copy into a live
 * object without touching its lists, ID or deletion value.
 */
package com.bradetia.IMDRT.data.entity;

import com.bradetia.IMDRT.data.Endesc;
import com.bradetia.IMDRT.data.IEntityUpdatable;
import com.bradetia.IMDRT.data.Updatable;
import com.bradetia.IMDRT.data.object.EnumMDRT;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;
import com.bradetia.IMDRT.utils.DateUtils;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * An event (meeting) kept in the "Events" table.
 *
 * JSON keys: Id, Title, Description, StartDate, EndDate (MS dates), Address1, Address2, City,
 * State, Zip, Country, Phone, Web, Email, FacebookUrl, TwitterMsg, IsActive, ImageUrl,
 * ThumbImageUrl, and the Updatable keys IsDeleted, UpdatedOn, UpdatedMs. A full event also carries
 * the arrays Speakers and Exhibitors (Person), Sponsors (Partner, with Status), Sessions (Session,
 * read into WebSessions), GenInfoes (GenInfo) and Plans (Plan); a missing array leaves its Vector
 * empty.
 *
 * The dates are stored as "yyyy-MM-dd" text (DateUtils.formatIsoDate), which sorts in date order.
 * Only the day is kept, which is all the event screens show.
 */
public class Event extends Updatable
{
	/**
	 * Every SQL builder here and getEntityName read this name when they run.
	 */
	public static String DB_TABLE_NAME = "Events";

	/**
	 * The idx values follow the schema column order. The selects place _ifn and _tifn after E.*,
	 * so those land at positions 20 and 21.
	 */
	public static Endesc col_eventID = 			new Endesc(0,	"eventID", 			"INTEGER"	);
	public static Endesc col_title = 			new Endesc(1,	"title", 			"TEXT"		);
	public static Endesc col_description = 		new Endesc(2,	"description", 		"TEXT"		);
	public static Endesc col_startDate = 		new Endesc(3,	"startDate", 		"DATE"		);
	public static Endesc col_endDate = 			new Endesc(4,	"endDate", 			"DATE"		);
	public static Endesc col_address1 = 		new Endesc(5,	"address1", 		"TEXT"		);
	public static Endesc col_address2 = 		new Endesc(6,	"address2", 		"TEXT"		);
	public static Endesc col_city = 			new Endesc(7,	"city", 			"TEXT"		);
	public static Endesc col_state = 			new Endesc(8,	"state", 			"TEXT"		);
	public static Endesc col_zip = 				new Endesc(9,	"zip", 				"TEXT"		);
	public static Endesc col_country = 			new Endesc(10,	"country", 			"TEXT"		);
	public static Endesc col_phone = 			new Endesc(11,	"phone", 			"TEXT"		);
	public static Endesc col_web = 				new Endesc(12,	"web", 				"TEXT"		);
	public static Endesc col_email = 			new Endesc(13,	"email", 			"TEXT"		);
	public static Endesc col_facebookUrl = 		new Endesc(14,	"facebookUrl", 		"TEXT"		);
	public static Endesc col_twitterMsg = 		new Endesc(15,	"twitterMsg", 		"TEXT"		);
	public static Endesc col_imageUrl = 		new Endesc(16,	"imageUrl", 		"TEXT"		);
	public static Endesc col_thumbImageUrl = 	new Endesc(17,	"thumbImageUrl",	"TEXT"		);
	public static Endesc col_isActive = 		new Endesc(18,	"isActive", 		"INTEGER"	);
	/**
	 * The highest idx, which inflateFromCursor uses as the base for the appended file-name
	 * columns, so any new column must be placed with that in mind.
	 */
	public static Endesc col_delete = 			new Endesc(19,	"deleteMarker",		"INTEGER"	);

	private int eventID;
	private String title = "";
	private String description = "";
	/**
	 * null means no date: the binders then write null instead of text, and inflateFromCursor
	 * leaves it null when the column gives no text.
	 */
	private Date startDate = null;
	private Date endDate = null;
	private String address1 = "";
	private String address2 = "";
	private String city = "";
	private String state = "";
	private String zip = "";
	private String country = "";
	private String phone = "";
	private String web = "";
	private String email = "";
	private String facebookUrl = "";
	private String twitterMsg = "";
	/**
	 * Defaults to null rather than empty, and inflateJSON keeps null when ImageUrl is missing, so
	 * updateSimpleProperties compares a missing URL as null.
	 */
	private String imageUrl = null;
	private String thumbImageUrl = null;
	/**
	 * Stored as 1 or 0; on reading, only 1 becomes true.
	 */
	private boolean active = false;
	/**
	 * Holds what was read from deleteMarker; both binders write 0 to that column whatever this
	 * holds.
	 */
	private int delete = 0;

	/**
	 * None of these lists is ever null. The web lists are filled by inflateJSON from a full event,
	 * the others by DataBaseHelper from the database.
	 */
	public Vector Speakers = new Vector();
	public Vector Exhibitors = new Vector();
	public Vector Sponsors = new Vector();
	/**
	 * Sessions from the JSON Sessions array only; the stored sessions go to DBSessions instead.
	 */
	public Vector WebSessions = new Vector();
	public Vector DBSessions = new Vector();
	/**
	 * Derived from DBSessions by FilterSpecOnly, so it stays out of date after DBSessions changes
	 * until that method runs again.
	 */
	public Vector DBSessionsSpecOnly = new Vector();
	public Vector GenInfos = new Vector();
	public Vector Plans = new Vector();
	public Vector Comments = new Vector();
	/**
	 * The my-schedule session whose notes are being edited, or null.
	 */
	public Session activeSessionForNotes = null;

	/**
	 * Lists the columns in idx order, each name in single quotes, e.g. CREATE TABLE 'Events' (
	 * 'eventID' INTEGER,'title' TEXT, ... 'deleteMarker' INTEGER ); this order is what makes E.*
	 * positions match the idx values.
	 */
	public static String DB_TABLE_SCHEMA()
	{
		return new StringBuffer(
				"CREATE TABLE '")
				.append(DB_TABLE_NAME)			.append("' ( ")
				.append(" '").append(col_eventID.name)	.append("' ")	.append(col_eventID.attr)			.append(",'")
				.append(col_title.name)			.append("' ")	.append(col_title.attr)				.append(",'")
				.append(col_description.name)	.append("' ")	.append(col_description.attr)		.append(",'")
				.append(col_startDate.name)		.append("' ")	.append(col_startDate.attr)			.append(",'")
				.append(col_endDate.name)		.append("' ")	.append(col_endDate.attr)			.append(",'")
				.append(col_address1.name)		.append("' ")	.append(col_address1.attr)			.append(",'")
				.append(col_address2.name)		.append("' ")	.append(col_address2.attr)			.append(",'")
				.append(col_city.name)			.append("' ")	.append(col_city.attr)				.append(",'")
				.append(col_state.name)			.append("' ")	.append(col_state.attr)				.append(",'")
				.append(col_zip.name)			.append("' ")	.append(col_zip.attr)				.append(",'")
				.append(col_country.name)		.append("' ")	.append(col_country.attr)			.append(",'")
				.append(col_phone.name)			.append("' ")	.append(col_phone.attr)				.append(",'")
				.append(col_web.name)			.append("' ")	.append(col_web.attr)				.append(",'")
				.append(col_email.name)			.append("' ")	.append(col_email.attr)				.append(",'")
				.append(col_facebookUrl.name)	.append("' ")	.append(col_facebookUrl.attr)		.append(",'")
				.append(col_twitterMsg.name)	.append("' ")	.append(col_twitterMsg.attr)		.append(",'")
				.append(col_imageUrl.name)		.append("' ")	.append(col_imageUrl.attr)			.append(",'")
				.append(col_thumbImageUrl.name)	.append("' ")	.append(col_thumbImageUrl.attr)		.append(",'")
				.append(col_isActive.name)		.append("' ")	.append(col_isActive.attr)			.append(",'")
				.append(col_delete.name)		.append("' ")	.append(col_delete.attr)			.append(" )")
				.toString();
	}

	public Event(ICursor cursor)
	{
		inflateFromCursor(cursor);
	}

	/**
	 * Only the web lists can be filled this way; DBSessions, DBSessionsSpecOnly and Comments stay
	 * empty.
	 */
	public Event(JSONObject jsonObj)
	{
		inflateJSON(jsonObj);
	}

	/**
	 * Creates an empty event with empty lists; the argument is ignored.
	 */
	public Event(boolean doNothing)
	{
	}

	/**
	 * The same value that the update and delete statements match on in their WHERE clause.
	 */
	public int getEntityID()
	{
		return getEventID();
	}

	public String getEntityName()
	{
		return DB_TABLE_NAME;
	}

	/**
	 * Rebuilds DBSessionsSpecOnly from DBSessions, keeping the special sessions (type 1) in their
	 * order. A null DBSessions gives an empty list.
	 */
	public void FilterSpecOnly()
	{
		Vector specOnly = new Vector();
		if (DBSessions != null) {
			for (int i = 0; i < DBSessions.size(); i++) {
				// An element that is not a Session makes the cast throw, which ends the method
				// before DBSessionsSpecOnly is replaced.
				Session s = (Session)DBSessions.elementAt(i);
				if (s.getType() == EnumMDRT.SessionTypes.Special)
					specOnly.addElement(s);
			}
		}
		// A new Vector is assigned instead of clearing the old one, so a caller still holding the
		// old list keeps its old contents.
		DBSessionsSpecOnly = specOnly;
	}

	/**
	 * Copies the stored values of a newer copy of this event into this object, so references to it
	 * stay valid. The lists are left alone. The downloaded file names are kept unless the image URL
	 * changed, because an event read from JSON has no file names yet.
	 */
	public void updateSimpleProperties(Event newEvent)
	{
		if (newEvent == null)
			return;

		// eventID and the delete value are not copied, so this object keeps its own ID and
		// deletion value.
		setTitle(newEvent.getTitle());
		setDescription(newEvent.getDescription());
		setStartDate(newEvent.getStartDate());
		setEndDate(newEvent.getEndDate());
		setAddress1(newEvent.getAddress1());
		setAddress2(newEvent.getAddress2());
		setCity(newEvent.getCity());
		setState(newEvent.getState());
		setZip(newEvent.getZip());
		setCountry(newEvent.getCountry());
		setPhone(newEvent.getPhone());
		setWeb(newEvent.getWeb());
		setEmail(newEvent.getEmail());
		setFacebookUrl(newEvent.getFacebookUrl());
		setTwitterMsg(newEvent.getTwitterMsg());
		setActive(newEvent.isActive());

		// Compared before setImageUrl below overwrites the old URL. For example, an old URL a.jpg
		// and a new b.jpg take the new object's ImageFileName, while equal URLs keep the file name
		// already downloaded.
		if (!StringUtilis.strEqual(getImageUrl(), newEvent.getImageUrl()))
			ImageFileName = newEvent.ImageFileName;
		if (!StringUtilis.strEqual(getThumbImageUrl(), newEvent.getThumbImageUrl()))
			ThumbFileImageName = newEvent.ThumbFileImageName;
		// Must come after both comparisons above, because they read the old URLs.
		setImageUrl(newEvent.getImageUrl());
		setThumbImageUrl(newEvent.getThumbImageUrl());

		// The Updatable fields isDeleted, UpdatedOn and UpdateOnMs are copied as they are.
		isDeleted = newEvent.isDeleted;
		UpdatedOn = newEvent.UpdatedOn;
		UpdateOnMs = newEvent.UpdateOnMs;
	}

	/**
	 * Twenty placeholders in column order, filled 1 to 20 by bindInsertStatement.
	 */
	public String getPrepareInsertSQL()
	{
		return new StringBuffer("INSERT INTO ").append(DB_TABLE_NAME)
				.append("(")
				.append(col_eventID.name)			.append(",")
				.append(col_title.name)				.append(",")
				.append(col_description.name)		.append(",")
				.append(col_startDate.name)			.append(",")
				.append(col_endDate.name)			.append(",")
				.append(col_address1.name)			.append(",")
				.append(col_address2.name)			.append(",")
				.append(col_city.name)				.append(",")
				.append(col_state.name)				.append(",")
				.append(col_zip.name)				.append(",")
				.append(col_country.name)			.append(",")
				.append(col_phone.name)				.append(",")
				.append(col_web.name)				.append(",")
				.append(col_email.name)				.append(",")
				.append(col_facebookUrl.name)		.append(",")
				.append(col_twitterMsg.name)		.append(",")
				.append(col_imageUrl.name)			.append(",")
				.append(col_thumbImageUrl.name)		.append(",")
				.append(col_isActive.name)			.append(",")
				.append(col_delete.name)
				.append(") VALUES ")
				.append("(?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(")")
				.toString();
	}

	public void bindInsertStatement(IStatement st)
	{
		// Pre-incremented before each bind, so eventID goes to placeholder 1 and deleteMarker to
		// 20.
		int i = 0;
		try {
			st.bind(++i, getEventID());
			st.bind(++i, getTitle());
			st.bind(++i, getDescription());
			// A null date binds null rather than text, so the column stays empty.
			st.bind(++i, getStartDate() == null ? null : DateUtils.formatIsoDate(getStartDate()));
			st.bind(++i, getEndDate() == null ? null : DateUtils.formatIsoDate(getEndDate()));
			st.bind(++i, getAddress1());
			st.bind(++i, getAddress2());
			st.bind(++i, getCity());
			st.bind(++i, getState());
			st.bind(++i, getZip());
			st.bind(++i, getCountry());
			st.bind(++i, getPhone());
			st.bind(++i, getWeb());
			st.bind(++i, getEmail());
			st.bind(++i, getFacebookUrl());
			st.bind(++i, getTwitterMsg());
			st.bind(++i, getImageUrl());
			st.bind(++i, getThumbImageUrl());
			// true binds 1 and false binds 0; inflateFromCursor maps 1 back to true and any other
			// value to false.
			st.bind(++i, isActive() ? 1 : 0);
			// A new row always starts unmarked.
			st.bind(++i, 0);
		} catch (Exception e) {
			// Errors are printed and not rethrown; the bindings already made stay in place.
			e.printStackTrace();
		}
	}

	/**
	 * Nineteen SET columns, then eventID in the WHERE clause as the twentieth placeholder.
	 */
	public String getPrepareUpdateSQL()
	{
		// eventID is left out of the SET list, so an update never changes a row's key; e.g. UPDATE
		// Events SET  title=?,...,deleteMarker=? WHERE eventID=?.
		return new StringBuffer("UPDATE ").append(DB_TABLE_NAME)
				.append(" ")
				.append("SET ")
				.append(" ").append(col_title.name)	.append("=?")					.append(",")
				.append(col_description.name)		.append("=?")					.append(",")
				.append(col_startDate.name)			.append("=?")					.append(",")
				.append(col_endDate.name)			.append("=?")					.append(",")
				.append(col_address1.name)			.append("=?")					.append(",")
				.append(col_address2.name)			.append("=?")					.append(",")
				.append(col_city.name)				.append("=?")					.append(",")
				.append(col_state.name)				.append("=?")					.append(",")
				.append(col_zip.name)				.append("=?")					.append(",")
				.append(col_country.name)			.append("=?")					.append(",")
				.append(col_phone.name)				.append("=?")					.append(",")
				.append(col_web.name)				.append("=?")					.append(",")
				.append(col_email.name)				.append("=?")					.append(",")
				.append(col_facebookUrl.name)		.append("=?")					.append(",")
				.append(col_twitterMsg.name)		.append("=?")					.append(",")
				.append(col_imageUrl.name)			.append("=?")					.append(",")
				.append(col_thumbImageUrl.name)		.append("=?")					.append(",")
				.append(col_isActive.name)			.append("=?")					.append(",")
				.append(col_delete.name)			.append("=?")
				.append(" WHERE ")
				.append(col_eventID.name)			.append("=?")
				.toString();
	}

	/**
	 * Binds the values of the given entity, not of this event. The entity must be an Event,
	 * otherwise the cast throws and the error is only printed.
	 */
	public void bindUpdateStatement(IStatement st, IEntityUpdatable entity)
	{
		try {
			Event newEvent = (Event)entity;

			// Same counter scheme as bindInsertStatement, but starting at title, so title is 1 and
			// deleteMarker is 19.
			int i = 0;
			st.bind(++i, newEvent.getTitle());
			st.bind(++i, newEvent.getDescription());
			st.bind(++i, newEvent.getStartDate() == null ? null : DateUtils.formatIsoDate(newEvent.getStartDate()));
			st.bind(++i, newEvent.getEndDate() == null ? null : DateUtils.formatIsoDate(newEvent.getEndDate()));
			st.bind(++i, newEvent.getAddress1());
			st.bind(++i, newEvent.getAddress2());
			st.bind(++i, newEvent.getCity());
			st.bind(++i, newEvent.getState());
			st.bind(++i, newEvent.getZip());
			st.bind(++i, newEvent.getCountry());
			st.bind(++i, newEvent.getPhone());
			st.bind(++i, newEvent.getWeb());
			st.bind(++i, newEvent.getEmail());
			st.bind(++i, newEvent.getFacebookUrl());
			st.bind(++i, newEvent.getTwitterMsg());
			st.bind(++i, newEvent.getImageUrl());
			st.bind(++i, newEvent.getThumbImageUrl());
			st.bind(++i, newEvent.isActive() ? 1 : 0);
			// Clears any deletion mark, so an updated row survives a sweep.
			st.bind(++i, 0);
			st.bind(++i, newEvent.getEventID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paired with bindDeleteStatement; getDeleteSQL below builds the same statement with this
	 * event's ID written in.
	 */
	public String getPrepareDeleteSQL()
	{
		return new StringBuffer("DELETE FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_eventID.name).append("=?")
				.toString();
	}

	public void bindDeleteStatement(IStatement st, IEntityUpdatable newEntity)
	{
		try {
			// A non-Event throws a ClassCastException, which is printed and leaves the placeholder
			// unbound.
			Event newEvent = (Event)newEntity;

			st.bind(1, newEvent.getEventID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getDeleteSQL()
	{
		// Writes the ID in as text, e.g. DELETE FROM Events WHERE eventID=42; it is an int, so no
		// quoting is needed.
		return new StringBuffer(
				"DELETE FROM ")	.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_eventID.name).append("=").append(this.getEventID())
				.toString();
	}

	/**
	 * Reads by fixed position, not by column name, so the query must return E.* first, in schema
	 * order. An error at any column is printed and stops the read, so the fields after it keep
	 * their earlier values.
	 */
	public void inflateFromCursor(ICursor cursor)
	{
		try {
			this.setEventID(cursor.getInteger(col_eventID.idx));
			this.setTitle(cursor.getString(col_title.idx));
			this.setDescription(cursor.getString(col_description.idx));
			// Parsing is skipped when getString gives null, which leaves the date null.
			String sd = cursor.getString(col_startDate.idx);
			this.setStartDate(sd == null ? null : DateUtils.parseIsoDate(sd));
			String ed = cursor.getString(col_endDate.idx);
			this.setEndDate(ed == null ? null : DateUtils.parseIsoDate(ed));
			this.setAddress1(cursor.getString(col_address1.idx));
			this.setAddress2(cursor.getString(col_address2.idx));
			this.setCity(cursor.getString(col_city.idx));
			this.setState(cursor.getString(col_state.idx));
			this.setZip(cursor.getString(col_zip.idx));
			this.setCountry(cursor.getString(col_country.idx));
			this.setPhone(cursor.getString(col_phone.idx));
			this.setWeb(cursor.getString(col_web.idx));
			this.setEmail(cursor.getString(col_email.idx));
			this.setFacebookUrl(cursor.getString(col_facebookUrl.idx));
			this.setTwitterMsg(cursor.getString(col_twitterMsg.idx));
			this.setImageUrl(cursor.getString(col_imageUrl.idx));
			this.setThumbImageUrl(cursor.getString(col_thumbImageUrl.idx));
			// Any stored value other than 1, including 0, gives false.
			this.setActive(cursor.getInteger(col_isActive.idx) == 1);
			this.setDelete(cursor.getInteger(col_delete.idx));

			// _ifn and _tifn follow E.* in every select of this class.
			inflateImageFileNames(cursor, col_delete.idx+1, col_delete.idx+2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Missing keys give 0 or empty text through optInt and optString, so a missing Title becomes
	 * an empty string, not null; the dates and image URLs pass null as their default instead. The
	 * lists are appended to and never cleared, so inflating the same object twice adds the
	 * children twice.
	 */
	public void inflateJSON(JSONObject jsonObj)
	{
		this.setEventID(jsonObj.optInt("Id"));
		this.setTitle(jsonObj.optString("Title"));
		this.setDescription(jsonObj.optString("Description"));
		// A null Calendar from the parser leaves the date null.
		Calendar cal = DateUtils.parseMSEvilDate(jsonObj.optString("StartDate", null));
		this.setStartDate(cal == null ? null : cal.getTime());
		cal = DateUtils.parseMSEvilDate(jsonObj.optString("EndDate", null));
		this.setEndDate(cal == null ? null : cal.getTime());
		this.setAddress1(jsonObj.optString("Address1"));
		this.setAddress2(jsonObj.optString("Address2"));
		this.setCity(jsonObj.optString("City"));
		this.setState(jsonObj.optString("State"));
		this.setZip(jsonObj.optString("Zip"));
		this.setCountry(jsonObj.optString("Country"));
		this.setPhone(jsonObj.optString("Phone"));
		this.setWeb(jsonObj.optString("Web"));
		this.setEmail(jsonObj.optString("Email"));
		this.setFacebookUrl(jsonObj.optString("FacebookUrl"));
		this.setTwitterMsg(jsonObj.optString("TwitterMsg"));
		this.setImageUrl(jsonObj.optString("ImageUrl", null));
		this.setThumbImageUrl(jsonObj.optString("ThumbImageUrl", null));
		// optBoolean gives false when IsActive is missing.
		this.setActive(jsonObj.optBoolean("IsActive"));

		// The child arrays come only with a full event. Each has its own try, so a missing or bad
		// array leaves only that list short.
		try {
			// getJSONArray throws when the key is absent, and that is how an event without this
			// array skips the list.
			JSONArray arr = jsonObj.getJSONArray("Speakers");
			for (int i = 0; i < arr.length(); i++) {
				// An element that fails to convert ends the loop, and the elements added before it
				// stay in the list.
				Speakers.addElement(new Person(arr.getJSONObject(i)));
			}
		} catch (Exception e) {
		}

		try {
			JSONArray arr = jsonObj.getJSONArray("Exhibitors");
			for (int i = 0; i < arr.length(); i++) {
				Exhibitors.addElement(new Person(arr.getJSONObject(i)));
			}
		} catch (Exception e) {
		}

		try {
			JSONArray arr = jsonObj.getJSONArray("Sponsors");
			for (int i = 0; i < arr.length(); i++) {
				Sponsors.addElement(new Partner(arr.getJSONObject(i)));
			}
		} catch (Exception e) {
		}

		try {
			JSONArray arr = jsonObj.getJSONArray("Sessions");
			for (int i = 0; i < arr.length(); i++) {
				// Goes to WebSessions, not DBSessions, so FilterSpecOnly does not see these
				// sessions.
				WebSessions.addElement(new Session(arr.getJSONObject(i)));
			}
		} catch (Exception e) {
		}

		try {
			JSONArray arr = jsonObj.getJSONArray("GenInfoes");
			for (int i = 0; i < arr.length(); i++) {
				GenInfos.addElement(new GenInfo(arr.getJSONObject(i)));
			}
		} catch (Exception e) {
		}

		try {
			JSONArray arr = jsonObj.getJSONArray("Plans");
			for (int i = 0; i < arr.length(); i++) {
				Plans.addElement(new Plan(arr.getJSONObject(i)));
			}
		} catch (Exception e) {
		}

		// The superclass reads the Updatable keys after the event's own fields and lists.
		super.inflateJSON(jsonObj);
	}

	/**
	 * All events in date order, for the event list.
	 */
	public static String getSelectSQL()
	{
		// The file-name columns come after E.*, so adding a schema column moves them.
		// inflateFromCursor then still finds them, because it counts from col_delete.
		return new StringBuffer("SELECT E.* ").append(FileData.getFileNameColumnsSQL("E", col_imageUrl.name, col_thumbImageUrl.name))
				.append(" FROM ").append(DB_TABLE_NAME).append(" E ")
				.append(" ORDER BY E.").append(col_startDate.name).append(" ASC")
				.toString();
	}

	public static String getSelectSQL(int eventID)
	{
		// Same columns as the list select, filtered to one ID, with no ORDER BY.
		return new StringBuffer("SELECT E.* ").append(FileData.getFileNameColumnsSQL("E", col_imageUrl.name, col_thumbImageUrl.name))
				.append(" FROM ").append(DB_TABLE_NAME).append(" E ")
				.append(" WHERE E.").append(col_eventID.name).append("=").append(eventID)
				.toString();
	}

	/**
	 * All events, the active ones first, each group in date order.
	 */
	public static String getSelectFirstActiveSQL()
	{
		// isActive DESC puts 1 before 0, so an inactive event that starts earlier still comes
		// after an active one that starts later.
		return new StringBuffer("SELECT E.* ").append(FileData.getFileNameColumnsSQL("E", col_imageUrl.name, col_thumbImageUrl.name))
				.append(" FROM ").append(DB_TABLE_NAME).append(" E ")
				.append(" ORDER BY E.").append(col_isActive.name).append(" DESC")
				.append(", E.").append(col_startDate.name).append(" ASC")
				.toString();
	}

	/**
	 * Callers read the result from the column aliased q.
	 */
	public static String getCountSQL()
	{
		return new StringBuffer(
						"SELECT COUNT(*) as q FROM ").append(DB_TABLE_NAME)
						.toString();
	}

	public int getEventID() {
		return eventID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored Date object itself, so changing it changes this event.
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Stores the Date reference as given, without copying it.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFacebookUrl() {
		return facebookUrl;
	}

	public void setFacebookUrl(String facebookUrl) {
		this.facebookUrl = facebookUrl;
	}

	public String getTwitterMsg() {
		return twitterMsg;
	}

	public void setTwitterMsg(String twitterMsg) {
		this.twitterMsg = twitterMsg;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Setting the URL directly does not change ImageFileName; updateSimpleProperties is the place
	 * that keeps the two in step.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbImageUrl() {
		return thumbImageUrl;
	}

	public void setThumbImageUrl(String thumbImageUrl) {
		this.thumbImageUrl = thumbImageUrl;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Written to the database as 1 or 0 by both binders.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	public int getDelete() {
		return delete;
	}

	/**
	 * Changes only the in-memory value; both binders write 0 to deleteMarker, so this value never
	 * reaches the database through them.
	 */
	public void setDelete(int delete) {
		this.delete = delete;
	}
}
