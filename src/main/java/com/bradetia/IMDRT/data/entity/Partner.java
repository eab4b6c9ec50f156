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
 * A partner (sponsor) kept in the "Partners" table.
 *
 * JSON keys: Id, Name, Description, Address1, Address2, City, State, Zip, Phone, Web, ImageUrl,
 * ThumbImageUrl, Status (level in the event, only inside a full event), Relations (Changes feed
 * only: [{EventId, Status}, ...]), and the Updatable keys IsDeleted, UpdatedOn, UpdatedMs.
 *
 * The level of a partner belongs to its link with an event, so it is not a column here. It is
 * kept in PartnerRelations.status and read back into statusInEvent by getSelectByEventSQL and
 * getSelectOneByEventSQL.
 */
public class Partner extends Updatable
{
	public static String DB_TABLE_NAME = "Partners";

	/**
	 * The idx values follow the schema column order. The selects place _ifn, _tifn and, by event,
	 * _status after P.*, so those land at positions 13, 14 and 15.
	 */
	public static Endesc col_partnerID = 		new Endesc(0,	"partnerID", 		"INTEGER"	);
	public static Endesc col_name = 			new Endesc(1,	"name", 			"TEXT"		);
	public static Endesc col_description = 		new Endesc(2,	"description", 		"TEXT"		);
	public static Endesc col_address1 = 		new Endesc(3,	"address1", 		"TEXT"		);
	public static Endesc col_address2 = 		new Endesc(4,	"address2", 		"TEXT"		);
	public static Endesc col_city = 			new Endesc(5,	"city", 			"TEXT"		);
	public static Endesc col_state = 			new Endesc(6,	"state", 			"TEXT"		);
	public static Endesc col_zip = 				new Endesc(7,	"zip", 				"TEXT"		);
	public static Endesc col_phone = 			new Endesc(8,	"phone", 			"TEXT"		);
	public static Endesc col_web = 				new Endesc(9,	"web", 				"TEXT"		);
	public static Endesc col_imageUrl = 		new Endesc(10,	"imageUrl", 		"TEXT"		);
	public static Endesc col_thumbImageUrl = 	new Endesc(11,	"thumbImageUrl",	"TEXT"		);
	public static Endesc col_delete = 			new Endesc(12,	"deleteMarker",		"INTEGER"	);

	private int partnerID;
	private String name = "";
	private String description = "";
	private String address1 = "";
	private String address2 = "";
	private String city = "";
	private String state = "";
	private String zip = "";
	private String phone = "";
	private String web = "";
	private String imageUrl = null;
	private String thumbImageUrl = null;
	private int delete = 0;

	/**
	 * Level of the partner in the event it was read for (EnumMDRT.PartnerStatus). 0 when the
	 * partner was read without an event.
	 */
	public int statusInEvent = 0;
	/**
	 * Every event link of the partner, as sent by the Changes feed. saveEntity replaces the
	 * partner's stored links with exactly these.
	 */
	public Vector Relations = new Vector();
	public boolean _asSeparator = false;
	public String _sepLevel;

	public static String DB_TABLE_SCHEMA()
	{
		return new StringBuffer(
				"CREATE TABLE '")
				.append(DB_TABLE_NAME)			.append("' ( ")
				.append(" '").append(col_partnerID.name)	.append("' ")	.append(col_partnerID.attr)		.append(",'")
				.append(col_name.name)			.append("' ")	.append(col_name.attr)				.append(",'")
				.append(col_description.name)	.append("' ")	.append(col_description.attr)		.append(",'")
				.append(col_address1.name)		.append("' ")	.append(col_address1.attr)			.append(",'")
				.append(col_address2.name)		.append("' ")	.append(col_address2.attr)			.append(",'")
				.append(col_city.name)			.append("' ")	.append(col_city.attr)				.append(",'")
				.append(col_state.name)			.append("' ")	.append(col_state.attr)				.append(",'")
				.append(col_zip.name)			.append("' ")	.append(col_zip.attr)				.append(",'")
				.append(col_phone.name)			.append("' ")	.append(col_phone.attr)				.append(",'")
				.append(col_web.name)			.append("' ")	.append(col_web.attr)				.append(",'")
				.append(col_imageUrl.name)		.append("' ")	.append(col_imageUrl.attr)			.append(",'")
				.append(col_thumbImageUrl.name)	.append("' ")	.append(col_thumbImageUrl.attr)		.append(",'")
				.append(col_delete.name)		.append("' ")	.append(col_delete.attr)			.append(" )")
				.toString();
	}

	public Partner(ICursor cursor)
	{
		inflateFromCursor(cursor);
	}

	public Partner(JSONObject jsonObj)
	{
		inflateJSON(jsonObj);
	}

	/**
	 * Creates an empty partner; the argument is ignored.
	 */
	public Partner(boolean doNothing)
	{
	}

	public int getEntityID()
	{
		return getPartnerID();
	}

	public String getEntityName()
	{
		return DB_TABLE_NAME;
	}

	/**
	 * Thirteen placeholders in column order, filled 1 to 13 by bindInsertStatement.
	 */
	public String getPrepareInsertSQL()
	{
		return new StringBuffer("INSERT INTO ").append(DB_TABLE_NAME)
				.append("(")
				.append(col_partnerID.name)			.append(",")
				.append(col_name.name)				.append(",")
				.append(col_description.name)		.append(",")
				.append(col_address1.name)			.append(",")
				.append(col_address2.name)			.append(",")
				.append(col_city.name)				.append(",")
				.append(col_state.name)				.append(",")
				.append(col_zip.name)				.append(",")
				.append(col_phone.name)				.append(",")
				.append(col_web.name)				.append(",")
				.append(col_imageUrl.name)			.append(",")
				.append(col_thumbImageUrl.name)		.append(",")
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
				.append(")")
				.toString();
	}

	public void bindInsertStatement(IStatement st)
	{
		int i = 0;
		try {
			st.bind(++i, getPartnerID());
			st.bind(++i, getName());
			st.bind(++i, getDescription());
			st.bind(++i, getAddress1());
			st.bind(++i, getAddress2());
			st.bind(++i, getCity());
			st.bind(++i, getState());
			st.bind(++i, getZip());
			st.bind(++i, getPhone());
			st.bind(++i, getWeb());
			st.bind(++i, getImageUrl());
			st.bind(++i, getThumbImageUrl());
			// A new row always starts unmarked.
			st.bind(++i, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Twelve SET columns, then partnerID in the WHERE clause as the thirteenth placeholder.
	 */
	public String getPrepareUpdateSQL()
	{
		return new StringBuffer("UPDATE ").append(DB_TABLE_NAME)
				.append(" ")
				.append("SET ")
				.append(" ").append(col_name.name)	.append("=?")					.append(",")
				.append(col_description.name)		.append("=?")					.append(",")
				.append(col_address1.name)			.append("=?")					.append(",")
				.append(col_address2.name)			.append("=?")					.append(",")
				.append(col_city.name)				.append("=?")					.append(",")
				.append(col_state.name)				.append("=?")					.append(",")
				.append(col_zip.name)				.append("=?")					.append(",")
				.append(col_phone.name)				.append("=?")					.append(",")
				.append(col_web.name)				.append("=?")					.append(",")
				.append(col_imageUrl.name)			.append("=?")					.append(",")
				.append(col_thumbImageUrl.name)		.append("=?")					.append(",")
				.append(col_delete.name)			.append("=?")
				.append(" WHERE ")
				.append(col_partnerID.name)			.append("=?")
				.toString();
	}

	/**
	 * Binds the values of the given entity, not of this partner. The entity must be a Partner,
	 * otherwise the cast throws and the error is only printed.
	 */
	public void bindUpdateStatement(IStatement st, IEntityUpdatable entity)
	{
		try {
			Partner newPartner = (Partner)entity;

			int i = 0;
			st.bind(++i, newPartner.getName());
			st.bind(++i, newPartner.getDescription());
			st.bind(++i, newPartner.getAddress1());
			st.bind(++i, newPartner.getAddress2());
			st.bind(++i, newPartner.getCity());
			st.bind(++i, newPartner.getState());
			st.bind(++i, newPartner.getZip());
			st.bind(++i, newPartner.getPhone());
			st.bind(++i, newPartner.getWeb());
			st.bind(++i, newPartner.getImageUrl());
			st.bind(++i, newPartner.getThumbImageUrl());
			// Clears any deletion mark, so an updated row survives a sweep.
			st.bind(++i, 0);
			st.bind(++i, newPartner.getPartnerID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPrepareDeleteSQL()
	{
		return new StringBuffer("DELETE FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_partnerID.name).append("=?")
				.toString();
	}

	public void bindDeleteStatement(IStatement st, IEntityUpdatable newEntity)
	{
		try {
			Partner newPartner = (Partner)newEntity;

			st.bind(1, newPartner.getPartnerID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getDeleteSQL()
	{
		return new StringBuffer(
				"DELETE FROM ")	.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_partnerID.name).append("=").append(this.getPartnerID())
				.toString();
	}

	public void inflateFromCursor(ICursor cursor)
	{
		try {
			this.setPartnerID(cursor.getInteger(col_partnerID.idx));
			this.setName(cursor.getString(col_name.idx));
			this.setDescription(cursor.getString(col_description.idx));
			this.setAddress1(cursor.getString(col_address1.idx));
			this.setAddress2(cursor.getString(col_address2.idx));
			this.setCity(cursor.getString(col_city.idx));
			this.setState(cursor.getString(col_state.idx));
			this.setZip(cursor.getString(col_zip.idx));
			this.setPhone(cursor.getString(col_phone.idx));
			this.setWeb(cursor.getString(col_web.idx));
			this.setImageUrl(cursor.getString(col_imageUrl.idx));
			this.setThumbImageUrl(cursor.getString(col_thumbImageUrl.idx));
			this.setDelete(cursor.getInteger(col_delete.idx));

			// _ifn and _tifn follow P.* in every select of this class.
			inflateImageFileNames(cursor, col_delete.idx+1, col_delete.idx+2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the by-event selects carry _status; without it statusInEvent keeps its value.
		try {
			this.statusInEvent = cursor.getInteger(col_delete.idx+3);
		} catch (Exception e) {
			//no status column in this query
		}
	}

	public void inflateJSON(JSONObject jsonObj)
	{
		this.setPartnerID(jsonObj.optInt("Id"));
		this.setName(jsonObj.optString("Name"));
		this.setDescription(jsonObj.optString("Description"));
		this.setAddress1(jsonObj.optString("Address1"));
		this.setAddress2(jsonObj.optString("Address2"));
		this.setCity(jsonObj.optString("City"));
		this.setState(jsonObj.optString("State"));
		this.setZip(jsonObj.optString("Zip"));
		this.setPhone(jsonObj.optString("Phone"));
		this.setWeb(jsonObj.optString("Web"));
		this.setImageUrl(jsonObj.optString("ImageUrl", null));
		this.setThumbImageUrl(jsonObj.optString("ThumbImageUrl", null));
		// Present only for a sponsor inside a full event; saveEvents stores it in the event link.
		this.statusInEvent = jsonObj.optInt("Status", 0);

		// Present only in the Changes feed. A missing array leaves no links.
		try {
			JSONArray relArr = jsonObj.getJSONArray("Relations");
			for (int i = 0; i < relArr.length(); i++) {
				JSONObject rel = relArr.getJSONObject(i);
				Relations.addElement(new PartnerRelations(getPartnerID(),
						rel.optInt("EventId", -1), rel.optInt("Status", 0)));
			}
		} catch (Exception e) {
		}

		super.inflateJSON(jsonObj);
	}

	/**
	 * One partner by ID, with no event, so _status is absent and statusInEvent stays 0. Used for
	 * the insert-or-update decision.
	 */
	public static String getSelectSQL(int partnerID)
	{
		return new StringBuffer("SELECT P.* ").append(FileData.getFileNameColumnsSQL("P", col_imageUrl.name, col_thumbImageUrl.name))
				.append(" FROM ").append(DB_TABLE_NAME).append(" P ")
				.append(" WHERE P.").append(col_partnerID.name).append("=").append(partnerID)
				.toString();
	}

	/**
	 * Partners linked to the event, each with its level in that event as _status. Sorted by level,
	 * then name, because the partner list groups contiguous runs of the same level.
	 */
	public static String getSelectByEventSQL(int eventID)
	{
		return new StringBuffer(getSelectByEventHeadSQL())
				.append(" WHERE R.").append(PartnerRelations.col_eventID.name).append("=").append(eventID)
				.append(" ORDER BY R.").append(PartnerRelations.col_status.name).append(" ASC, UPPER(P.")
				.append(col_name.name).append(") ASC")
				.toString();
	}

	public static String getSelectOneByEventSQL(int partnerID, int eventID)
	{
		return new StringBuffer(getSelectByEventHeadSQL())
				.append(" WHERE R.").append(PartnerRelations.col_eventID.name).append("=").append(eventID)
				.append(" AND P.").append(col_partnerID.name).append("=").append(partnerID)
				.toString();
	}

	/**
	 * DISTINCT drops repeated links, since PartnerRelations has no key.
	 */
	private static String getSelectByEventHeadSQL()
	{
		return new StringBuffer("SELECT DISTINCT P.* ").append(FileData.getFileNameColumnsSQL("P", col_imageUrl.name, col_thumbImageUrl.name))
				.append(", R.").append(PartnerRelations.col_status.name).append(" as _status")
				.append(" FROM ").append(DB_TABLE_NAME).append(" P ")
				.append(" INNER JOIN ").append(PartnerRelations.DB_TABLE_NAME).append(" R ")
				.append(" ON R.").append(PartnerRelations.col_partnerID.name)
				.append("=P.").append(col_partnerID.name)
				.toString();
	}

	public int getPartnerID() {
		return partnerID;
	}

	public void setPartnerID(int partnerID) {
		this.partnerID = partnerID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbImageUrl() {
		return thumbImageUrl;
	}

	public void setThumbImageUrl(String thumbImageUrl) {
		this.thumbImageUrl = thumbImageUrl;
	}

	public int getDelete() {
		return delete;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}
}
