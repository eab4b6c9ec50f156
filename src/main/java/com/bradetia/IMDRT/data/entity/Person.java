/*
 * Maps one person between three forms: a cursor row, a JSON object from the web service, and the
 * bound parameters of prepared insert, update and delete statements. The Endesc column descriptors
 * drive all of them. Each descriptor's idx is the cursor position that inflateFromCursor reads,
 * its name goes into every SQL string, and its attr goes into the schema, so their order must
 * match the placeholder order in the bind methods. inflateJSON also turns the Relations array into
 * PersonRelations objects, then passes the same JSON to Updatable. The static query builders
 * select persons by ID, by event and adboard, or by session, each adding the file name columns
 * that inflateFromCursor reads after the table columns.
 */
package com.bradetia.IMDRT.data.entity;

import com.bradetia.IMDRT.data.Endesc;
import com.bradetia.IMDRT.data.IEntityUpdatable;
import com.bradetia.IMDRT.data.Updatable;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;

import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * A person kept in the "Persons" table: a meeting speaker (event link, adboard 0), an exhibitor
 * (event link, adboard 1) or a session speaker (session link, eventID -1). The links live in
 * PersonRelations. The profile reply of the web service is read into this class too.
 *
 * JSON keys: Id, FirstName, LastName, MDRTId, Credentials, Company, Description, Address1,
 * Address2, City, State, Zip, Phone, Email, TwitterMsg, PhotoUrl, ThumbPhotoUrl, Relations
 * (Changes feed only: [{EventId, SessionId, Adboard}, ...]), and the Updatable keys IsDeleted,
 * UpdatedOn, UpdatedMs.
 */
public class Person extends Updatable
{
	/**
	 * Every SQL string and the schema read this value each time they are built, so changing it
	 * renames the table in all of them.
	 */
	public static String DB_TABLE_NAME = "Persons";

	/**
	 * The idx values follow the schema column order. The selects place _ifn and _tifn after P.*,
	 * so those land at positions 18 and 19.
	 */
	public static Endesc col_personID = 		new Endesc(0,	"personID", 		"INTEGER"	);
	public static Endesc col_firstName = 		new Endesc(1,	"firstName", 		"TEXT"		);
	public static Endesc col_lastName = 		new Endesc(2,	"lastName", 		"TEXT"		);
	public static Endesc col_MDRTId = 			new Endesc(3,	"MDRTId", 			"TEXT"		);
	public static Endesc col_credentials = 		new Endesc(4,	"credentials", 		"TEXT"		);
	public static Endesc col_company = 			new Endesc(5,	"company", 			"TEXT"		);
	public static Endesc col_description = 		new Endesc(6,	"description", 		"TEXT"		);
	public static Endesc col_address1 = 		new Endesc(7,	"address1", 		"TEXT"		);
	public static Endesc col_address2 = 		new Endesc(8,	"address2", 		"TEXT"		);
	public static Endesc col_city = 			new Endesc(9,	"city", 			"TEXT"		);
	public static Endesc col_state = 			new Endesc(10,	"state", 			"TEXT"		);
	public static Endesc col_zip = 				new Endesc(11,	"zip", 				"TEXT"		);
	public static Endesc col_phone = 			new Endesc(12,	"phone", 			"TEXT"		);
	public static Endesc col_email = 			new Endesc(13,	"email", 			"TEXT"		);
	public static Endesc col_twitterMsg = 		new Endesc(14,	"twitterMsg", 		"TEXT"		);
	public static Endesc col_photoUrl = 		new Endesc(15,	"photoUrl", 		"TEXT"		);
	public static Endesc col_thumbPhotoUrl = 	new Endesc(16,	"thumbPhotoUrl",	"TEXT"		);
	/**
	 * The last table column. inflateFromCursor reads the two file name columns at idx+1 and idx+2,
	 * that is 18 and 19, so a column added after this one would shift them.
	 */
	public static Endesc col_delete = 			new Endesc(17,	"deleteMarker",		"INTEGER"	);

	/**
	 * Stays 0 for an empty person, and also when the JSON has no Id, since optInt defaults to 0.
	 */
	private int personID;
	/**
	 * Text fields start as "", and optString also gives "" for a missing key, so after inflateJSON
	 * none of them is null; a cursor read replaces them with whatever the row holds.
	 */
	private String firstName = "";
	private String lastName = "";
	private String MDRTId = "";
	private String credentials = "";
	private String company = "";
	private String description = "";
	private String address1 = "";
	private String address2 = "";
	private String city = "";
	private String state = "";
	private String zip = "";
	private String phone = "";
	private String email = "";
	private String twitterMsg = "";
	/**
	 * The two photo URLs default to null, and inflateJSON passes null as its fallback, so a person
	 * without a photo keeps null here instead of "".
	 */
	private String photoUrl = null;
	private String thumbPhotoUrl = null;
	/**
	 * Mirrors deleteMarker; it is set only from a cursor, since both the insert and the update
	 * bind 0 for that column.
	 */
	private int delete = 0;

	public Vector Comments = new Vector();
	/**
	 * Every link of the person, as sent by the Changes feed. saveEntity replaces the person's
	 * stored links with exactly these.
	 */
	public Vector Relations = new Vector();
	public boolean _asSeparator = false;
	public String _sepLetter;

	/**
	 * The column list has no key or constraint, so the table itself accepts two rows with the same
	 * personID. The text starts "CREATE TABLE 'Persons' (  'personID' INTEGER,'firstName' TEXT,"
	 * and ends "'deleteMarker' INTEGER )".
	 */
	public static String DB_TABLE_SCHEMA()
	{
		return new StringBuffer(
				"CREATE TABLE '")
				.append(DB_TABLE_NAME)			.append("' ( ")
				.append(" '").append(col_personID.name)	.append("' ")	.append(col_personID.attr)		.append(",'")
				.append(col_firstName.name)		.append("' ")	.append(col_firstName.attr)			.append(",'")
				.append(col_lastName.name)		.append("' ")	.append(col_lastName.attr)			.append(",'")
				.append(col_MDRTId.name)		.append("' ")	.append(col_MDRTId.attr)			.append(",'")
				.append(col_credentials.name)	.append("' ")	.append(col_credentials.attr)		.append(",'")
				.append(col_company.name)		.append("' ")	.append(col_company.attr)			.append(",'")
				.append(col_description.name)	.append("' ")	.append(col_description.attr)		.append(",'")
				.append(col_address1.name)		.append("' ")	.append(col_address1.attr)			.append(",'")
				.append(col_address2.name)		.append("' ")	.append(col_address2.attr)			.append(",'")
				.append(col_city.name)			.append("' ")	.append(col_city.attr)				.append(",'")
				.append(col_state.name)			.append("' ")	.append(col_state.attr)				.append(",'")
				.append(col_zip.name)			.append("' ")	.append(col_zip.attr)				.append(",'")
				.append(col_phone.name)			.append("' ")	.append(col_phone.attr)				.append(",'")
				.append(col_email.name)			.append("' ")	.append(col_email.attr)				.append(",'")
				.append(col_twitterMsg.name)	.append("' ")	.append(col_twitterMsg.attr)		.append(",'")
				.append(col_photoUrl.name)		.append("' ")	.append(col_photoUrl.attr)			.append(",'")
				.append(col_thumbPhotoUrl.name)	.append("' ")	.append(col_thumbPhotoUrl.attr)		.append(",'")
				.append(col_delete.name)		.append("' ")	.append(col_delete.attr)			.append(" )")
				.toString();
	}

	/**
	 * The cursor must be on a row from one of this class's selects, because the file name columns
	 * are read at positions 18 and 19.
	 */
	public Person(ICursor cursor)
	{
		inflateFromCursor(cursor);
	}

	public Person(JSONObject jsonObj)
	{
		inflateJSON(jsonObj);
	}

	/**
	 * Creates an empty person, as used for prepared SQL and for list separator rows; the argument
	 * is ignored.
	 */
	public Person(boolean doNothing)
	{
	}

	/**
	 * Together with getEntityName, this identifies the row: the person ID within the Persons
	 * table.
	 */
	public int getEntityID()
	{
		return getPersonID();
	}

	public String getEntityName()
	{
		return DB_TABLE_NAME;
	}

	/**
	 * Eighteen placeholders in column order, filled 1 to 18 by bindInsertStatement.
	 */
	public String getPrepareInsertSQL()
	{
		// Names the same eighteen columns as the schema, in the same order, with personID first.
		return new StringBuffer("INSERT INTO ").append(DB_TABLE_NAME)
				.append("(")
				.append(col_personID.name)			.append(",")
				.append(col_firstName.name)			.append(",")
				.append(col_lastName.name)			.append(",")
				.append(col_MDRTId.name)			.append(",")
				.append(col_credentials.name)		.append(",")
				.append(col_company.name)			.append(",")
				.append(col_description.name)		.append(",")
				.append(col_address1.name)			.append(",")
				.append(col_address2.name)			.append(",")
				.append(col_city.name)				.append(",")
				.append(col_state.name)				.append(",")
				.append(col_zip.name)				.append(",")
				.append(col_phone.name)				.append(",")
				.append(col_email.name)				.append(",")
				.append(col_twitterMsg.name)		.append(",")
				.append(col_photoUrl.name)			.append(",")
				.append(col_thumbPhotoUrl.name)		.append(",")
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
				.append(")")
				.toString();
	}

	/**
	 * Binds this person's own values in the column order of getPrepareInsertSQL; if the two orders
	 * differ, values go into the wrong columns.
	 */
	public void bindInsertStatement(IStatement st)
	{
		// Pre-increment makes the first bound index 1, since SQL placeholders count from 1, and
		// the last one 18.
		int i = 0;
		try {
			st.bind(++i, getPersonID());
			st.bind(++i, getFirstName());
			st.bind(++i, getLastName());
			st.bind(++i, getMDRTId());
			st.bind(++i, getCredentials());
			st.bind(++i, getCompany());
			st.bind(++i, getDescription());
			st.bind(++i, getAddress1());
			st.bind(++i, getAddress2());
			st.bind(++i, getCity());
			st.bind(++i, getState());
			st.bind(++i, getZip());
			st.bind(++i, getPhone());
			st.bind(++i, getEmail());
			st.bind(++i, getTwitterMsg());
			st.bind(++i, getPhotoUrl());
			st.bind(++i, getThumbPhotoUrl());
			// A new row always starts unmarked.
			st.bind(++i, 0);
		} catch (Exception e) {
			// A failed bind is only printed. The caller gets no exception, and the statement keeps
			// whatever was bound before the failure.
			e.printStackTrace();
		}
	}

	/**
	 * Seventeen SET columns, then personID in the WHERE clause as the eighteenth placeholder.
	 */
	public String getPrepareUpdateSQL()
	{
		// personID is left out of SET, so an update never changes a row's ID; the ID only selects
		// the row.
		return new StringBuffer("UPDATE ").append(DB_TABLE_NAME)
				.append(" ")
				.append("SET ")
				.append(" ").append(col_firstName.name)	.append("=?")				.append(",")
				.append(col_lastName.name)			.append("=?")					.append(",")
				.append(col_MDRTId.name)			.append("=?")					.append(",")
				.append(col_credentials.name)		.append("=?")					.append(",")
				.append(col_company.name)			.append("=?")					.append(",")
				.append(col_description.name)		.append("=?")					.append(",")
				.append(col_address1.name)			.append("=?")					.append(",")
				.append(col_address2.name)			.append("=?")					.append(",")
				.append(col_city.name)				.append("=?")					.append(",")
				.append(col_state.name)				.append("=?")					.append(",")
				.append(col_zip.name)				.append("=?")					.append(",")
				.append(col_phone.name)				.append("=?")					.append(",")
				.append(col_email.name)				.append("=?")					.append(",")
				.append(col_twitterMsg.name)		.append("=?")					.append(",")
				.append(col_photoUrl.name)			.append("=?")					.append(",")
				.append(col_thumbPhotoUrl.name)		.append("=?")					.append(",")
				.append(col_delete.name)			.append("=?")
				.append(" WHERE ")
				.append(col_personID.name)			.append("=?")
				.toString();
	}

	/**
	 * Binds the values of the given entity, not of this person. The entity must be a Person,
	 * otherwise the cast throws and the error is only printed.
	 */
	public void bindUpdateStatement(IStatement st, IEntityUpdatable entity)
	{
		try {
			Person newPerson = (Person)entity;

			int i = 0;
			st.bind(++i, newPerson.getFirstName());
			st.bind(++i, newPerson.getLastName());
			st.bind(++i, newPerson.getMDRTId());
			st.bind(++i, newPerson.getCredentials());
			st.bind(++i, newPerson.getCompany());
			st.bind(++i, newPerson.getDescription());
			st.bind(++i, newPerson.getAddress1());
			st.bind(++i, newPerson.getAddress2());
			st.bind(++i, newPerson.getCity());
			st.bind(++i, newPerson.getState());
			st.bind(++i, newPerson.getZip());
			st.bind(++i, newPerson.getPhone());
			st.bind(++i, newPerson.getEmail());
			st.bind(++i, newPerson.getTwitterMsg());
			st.bind(++i, newPerson.getPhotoUrl());
			st.bind(++i, newPerson.getThumbPhotoUrl());
			// Clears any deletion mark, so an updated row survives a sweep.
			st.bind(++i, 0);
			// The WHERE placeholder comes after the seventeen SET placeholders, so the ID must be
			// bound last, at index 18.
			st.bind(++i, newPerson.getPersonID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The single placeholder is filled by bindDeleteStatement with the ID of the entity passed
	 * there, not of this person.
	 */
	public String getPrepareDeleteSQL()
	{
		return new StringBuffer("DELETE FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_personID.name).append("=?")
				.toString();
	}

	public void bindDeleteStatement(IStatement st, IEntityUpdatable newEntity)
	{
		try {
			// As in the update, a non-Person entity makes the cast throw and leaves the
			// placeholder unbound; the error is only printed.
			Person newPerson = (Person)newEntity;

			st.bind(1, newPerson.getPersonID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inlines this person's own ID instead of binding it; as an int it needs no quoting. With ID
	 * 42 it gives "DELETE FROM Persons WHERE personID=42".
	 */
	public String getDeleteSQL()
	{
		return new StringBuffer(
				"DELETE FROM ")	.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_personID.name).append("=").append(this.getPersonID())
				.toString();
	}

	/**
	 * Reads strictly by position, not by column name. If a read throws, the fields already set
	 * keep their new values, the rest keep their old ones, and the error is only printed.
	 */
	public void inflateFromCursor(ICursor cursor)
	{
		try {
			this.setPersonID(cursor.getInteger(col_personID.idx));
			this.setFirstName(cursor.getString(col_firstName.idx));
			this.setLastName(cursor.getString(col_lastName.idx));
			this.setMDRTId(cursor.getString(col_MDRTId.idx));
			this.setCredentials(cursor.getString(col_credentials.idx));
			this.setCompany(cursor.getString(col_company.idx));
			this.setDescription(cursor.getString(col_description.idx));
			this.setAddress1(cursor.getString(col_address1.idx));
			this.setAddress2(cursor.getString(col_address2.idx));
			this.setCity(cursor.getString(col_city.idx));
			this.setState(cursor.getString(col_state.idx));
			this.setZip(cursor.getString(col_zip.idx));
			this.setPhone(cursor.getString(col_phone.idx));
			this.setEmail(cursor.getString(col_email.idx));
			this.setTwitterMsg(cursor.getString(col_twitterMsg.idx));
			this.setPhotoUrl(cursor.getString(col_photoUrl.idx));
			this.setThumbPhotoUrl(cursor.getString(col_thumbPhotoUrl.idx));
			this.setDelete(cursor.getInteger(col_delete.idx));

			// _ifn and _tifn follow P.* in every select of this class.
			inflateImageFileNames(cursor, col_delete.idx+1, col_delete.idx+2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Missing keys give 0 for Id and "" for the text fields. Relations is appended to, not
	 * cleared, so inflating the same object twice doubles its links.
	 */
	public void inflateJSON(JSONObject jsonObj)
	{
		this.setPersonID(jsonObj.optInt("Id"));
		this.setFirstName(jsonObj.optString("FirstName"));
		this.setLastName(jsonObj.optString("LastName"));
		this.setMDRTId(jsonObj.optString("MDRTId"));
		this.setCredentials(jsonObj.optString("Credentials"));
		this.setCompany(jsonObj.optString("Company"));
		this.setDescription(jsonObj.optString("Description"));
		this.setAddress1(jsonObj.optString("Address1"));
		this.setAddress2(jsonObj.optString("Address2"));
		this.setCity(jsonObj.optString("City"));
		this.setState(jsonObj.optString("State"));
		this.setZip(jsonObj.optString("Zip"));
		this.setPhone(jsonObj.optString("Phone"));
		this.setEmail(jsonObj.optString("Email"));
		this.setTwitterMsg(jsonObj.optString("TwitterMsg"));
		this.setPhotoUrl(jsonObj.optString("PhotoUrl", null));
		this.setThumbPhotoUrl(jsonObj.optString("ThumbPhotoUrl", null));

		// Present only in the Changes feed. An event link carries sessionID -1 and a session link
		// eventID -1. A missing array leaves no links.
		try {
			// getJSONArray throws when the key is absent or is not an array. The empty catch turns
			// that into no links, and a failure partway through keeps the links already added.
			JSONArray relArr = jsonObj.getJSONArray("Relations");
			for (int i = 0; i < relArr.length(); i++) {
				JSONObject rel = relArr.getJSONObject(i);
				// Each link takes getPersonID, so the ID must be set before this loop, as it is at
				// the top of the method.
				Relations.addElement(new PersonRelations(getPersonID(),
						rel.optInt("EventId", -1), rel.optInt("SessionId", -1), rel.optInt("Adboard", 0)));
			}
		} catch (Exception e) {
		}

		// The Updatable keys are left to the superclass, which receives the same JSON object.
		super.inflateJSON(jsonObj);
	}

	/**
	 * One person by ID. Used for the insert-or-update decision.
	 */
	public static String getSearchSQL(int personID)
	{
		// The ID is concatenated as an int, so it needs no escaping. For ID 7 the text is "SELECT
		// P.* ", then FileData's columns, then " FROM Persons P  WHERE P.personID=7".
		return new StringBuffer("SELECT P.* ").append(FileData.getFileNameColumnsSQL("P", col_photoUrl.name, col_thumbPhotoUrl.name))
				.append(" FROM ").append(DB_TABLE_NAME).append(" P ")
				.append(" WHERE P.").append(col_personID.name).append("=").append(personID)
				.toString();
	}

	/**
	 * Persons linked to the event with the given adboard value (0 speakers, 1 exhibitors). Sorted
	 * by last name, because the person lists group contiguous runs of the same initial.
	 */
	public static String getSelectByEventSQL(int eventID, int adboard)
	{
		// Both values are inlined as ints. For event 5 and adboard 1, this adds " WHERE R.<event
		// column>=5 AND R.<adboard column>=1" and the name ordering to the shared join head.
		return new StringBuffer(getSelectByRelationHeadSQL())
				.append(" WHERE R.").append(PersonRelations.col_eventID.name).append("=").append(eventID)
				.append(" AND R.").append(PersonRelations.col_adboard.name).append("=").append(adboard)
				.append(getOrderByNameSQL())
				.toString();
	}

	/**
	 * There is no adboard filter, so every person linked to the session is returned.
	 */
	public static String getSelectBySessionSQL(int sessionID)
	{
		return new StringBuffer(getSelectByRelationHeadSQL())
				.append(" WHERE R.").append(PersonRelations.col_sessionID.name).append("=").append(sessionID)
				.append(getOrderByNameSQL())
				.toString();
	}

	/**
	 * DISTINCT drops repeated links, since PersonRelations has no key.
	 */
	private static String getSelectByRelationHeadSQL()
	{
		// The inner join keeps only persons with at least one link, so a person without links
		// never appears in these lists.
		return new StringBuffer("SELECT DISTINCT P.* ").append(FileData.getFileNameColumnsSQL("P", col_photoUrl.name, col_thumbPhotoUrl.name))
				.append(" FROM ").append(DB_TABLE_NAME).append(" P ")
				.append(" INNER JOIN ").append(PersonRelations.DB_TABLE_NAME).append(" R ")
				.append(" ON R.").append(PersonRelations.col_personID.name)
				.append("=P.").append(col_personID.name)
				.toString();
	}

	private static String getOrderByNameSQL()
	{
		// UPPER makes the sort ignore case. Persons with equal last names are then ordered by
		// first name.
		return new StringBuffer(" ORDER BY UPPER(P.").append(col_lastName.name).append(") ASC")
				.append(", UPPER(P.").append(col_firstName.name).append(") ASC")
				.toString();
	}

	public int getPersonID() {
		return personID;
	}

	public void setPersonID(int personID) {
		this.personID = personID;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMDRTId() {
		return MDRTId;
	}

	public void setMDRTId(String MDRTId) {
		this.MDRTId = MDRTId;
	}

	public String getCredentials() {
		return credentials;
	}

	public void setCredentials(String credentials) {
		this.credentials = credentials;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTwitterMsg() {
		return twitterMsg;
	}

	public void setTwitterMsg(String twitterMsg) {
		this.twitterMsg = twitterMsg;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	/**
	 * Accepts null, which inflateJSON passes when PhotoUrl is missing.
	 */
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getThumbPhotoUrl() {
		return thumbPhotoUrl;
	}

	public void setThumbPhotoUrl(String thumbPhotoUrl) {
		this.thumbPhotoUrl = thumbPhotoUrl;
	}

	public int getDelete() {
		return delete;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}
}
