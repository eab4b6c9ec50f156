/*
 * Maps a plan row of the Plans table to an object, fills it from a JSON object or a database
 * cursor, and builds the SQL for creating, inserting, updating, deleting, searching and counting
 * plans. Each prepared-statement pair must be used together because its binder fills placeholders
 * by position: getPrepareInsertSQL with bindInsertStatement, getPrepareUpdateSQL with
 * bindUpdateStatement, and getPrepareDeleteSQL with bindDeleteStatement. The deleteMarker column
 * supports a sweep. getMarkForDeletionSQL sets it to 1 on every row, inserts and updates write 0,
 * and getMarkedForDeletionDeleteSQL then removes rows still at 1. Reads join FileData twice to
 * fetch stored file names for the image and thumbnail URLs.
 */
package com.bradetia.IMDRT.data.entity;

import com.bradetia.IMDRT.data.Endesc;
import com.bradetia.IMDRT.data.IEntityUpdatable;
import com.bradetia.IMDRT.data.Updatable;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;

import org.json.me.JSONObject;

public class Plan extends Updatable
{
	public static String DB_TABLE_NAME = "Plans";
		  
	/**
	 * Indexes 0 to 8 match the schema order, which is also the order of P.* in the join queries;
	 * the two joined columns then follow at 9 and 10.
	 */
	public static Endesc col_planID = 			new Endesc(0,	"planID", 		"INTEGER"	);
	public static Endesc col_eventID = 			new Endesc(1,	"eventID", 		"INTEGER"	);
	public static Endesc col_title = 			new Endesc(2,	"title", 		"TEXT"		);
	public static Endesc col_description = 		new Endesc(3,	"description", 	"TEXT"		);
	public static Endesc col_imageUrl = 		new Endesc(4,	"imageUrl", 	"TEXT"		);
	public static Endesc col_thumbImageUrl = 	new Endesc(5,	"thumbImageUrl","TEXT"		);
	public static Endesc col_totalSeats = 		new Endesc(6,	"totalSeats", 	"INTEGER"	);
	public static Endesc col_isCZ = 			new Endesc(7,	"isCZ", 		"INTEGER"	);
	public static Endesc col_delete = 			new Endesc(8,	"deleteMarker",	"INTEGER"	);
	
	private int planID;
	private int eventID;
	private String title;
	private String description;
	private String imageUrl;
	private String thumbImageUrl;
	private int totalSeats;
	private int isCZ;
	private int delete;
	
	public static String DB_TABLE_SCHEMA() 
	{
		return new StringBuffer(
				"CREATE TABLE '")
				.append(DB_TABLE_NAME)			.append("' ( ")
				.append(" '").append(col_planID.name)			.append("' ")	.append(col_planID.attr)			.append(",'")
				.append(col_eventID.name)		.append("' ")	.append(col_eventID.attr)			.append(",'")
				.append(col_title.name)			.append("' ")	.append(col_title.attr)				.append(",'")
				.append(col_description.name)	.append("' ")	.append(col_description.attr)		.append(",'")
				.append(col_imageUrl.name)		.append("' ")	.append(col_imageUrl.attr)			.append(",'")
				.append(col_thumbImageUrl.name)	.append("' ")	.append(col_thumbImageUrl.attr)		.append(",'")
				.append(col_totalSeats.name)	.append("' ")	.append(col_totalSeats.attr)		.append(",'")
				.append(col_isCZ.name)			.append("' ")	.append(col_isCZ.attr)				.append(",'")
				.append(col_delete.name)		.append("' ")	.append(col_delete.attr)			.append(" )")
				.toString();
	}

	public Plan(ICursor cursor) 
	{	
		// The cursor and JSON constructors start with no image URLs, zero seats, isCZ 0 and
		// deleteMarker 0, so any of these the inflate step skips keeps that value.
		this.imageUrl = null;
		this.thumbImageUrl = null;
		this.totalSeats = 0;
		this.isCZ = 0;
		this.delete = 0;
		
		inflateFromCursor(cursor);
	}
	
	public Plan(JSONObject jsonObj)
	{
		this.imageUrl = null;
		this.thumbImageUrl = null;
		this.totalSeats = 0;
		this.isCZ = 0;
		this.delete = 0;
		
		inflateJSON(jsonObj);
	}

	/**
	 * Creates an empty plan; the argument is ignored.
	 */
	public Plan(boolean doNothing)
	{
	}
	
	/**
	 * Returns planID as the entity key.
	 */
	public int getEntityID()
	{
		return getPlanID();
	}
	
	public String getEntityName()
	{
		return Plan.DB_TABLE_NAME;
	}
	
	public String getPrepareInsertSQL()
	{
		// planID is written explicitly because the schema gives it no key or default; the nine
		// placeholders follow column order from planID through deleteMarker.
		return new StringBuffer("INSERT INTO ").append(DB_TABLE_NAME)
				.append("(")
				.append(col_planID.name)			.append(",")
				.append(col_eventID.name)			.append(",")					
				.append(col_title.name)				.append(",")
				.append(col_description.name)		.append(",")
				.append(col_imageUrl.name)			.append(",")
				.append(col_thumbImageUrl.name)		.append(",")
				.append(col_totalSeats.name)		.append(",")
				.append(col_isCZ.name)				.append(",")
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
				.append(")")
				.toString();
	}
	
	public void bindInsertStatement(IStatement st) 
	{
		// A running counter fills positions 1 to 9 in the column order of getPrepareInsertSQL.
		int i = 0;
		try {
			st.bind(++i, getPlanID());
			st.bind(++i, getEventID());
			st.bind(++i, getTitle());
			st.bind(++i, getDescription());
			st.bind(++i, getImageUrl());
			st.bind(++i, getThumbImageUrl());
			st.bind(++i, getTotalSeats());
			st.bind(++i, getIsCZ());
			// The final 0 leaves deleteMarker clear, so a freshly inserted plan is not removed by
			// getMarkedForDeletionDeleteSQL unless it is marked again.
			st.bind(++i, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPrepareUpdateSQL()
	{
		// planID serves as the WHERE key, so it is not in the SET list and its placeholder comes
		// ninth.
		return new StringBuffer("UPDATE ").append(DB_TABLE_NAME)
				.append(" ")
				.append("SET ")
				.append(" ").append(col_eventID.name)		.append("=?")					.append(",")					
				.append(col_title.name)				.append("=?")					.append(",")
				.append(col_description.name)		.append("=?")					.append(",")
				.append(col_imageUrl.name)			.append("=?")					.append(",")
				.append(col_thumbImageUrl.name)		.append("=?")					.append(",")
				.append(col_totalSeats.name)		.append("=?")					.append(",")
				.append(col_isCZ.name)				.append("=?")					.append(",")
				.append(col_delete.name)			.append("=?")
				.append(" WHERE ")
				.append(col_planID.name)			.append("=?")
				.toString();
	}
	
	public void bindUpdateStatement(IStatement st, IEntityUpdatable entity)
	{
		try {
			// Values come from the passed entity, not from this; a non-Plan argument fails the
			// cast, and the catch prints it with nothing bound.
			Plan newPlan = (Plan)entity;
			
			int i = 0;
			st.bind(++i, newPlan.getEventID());
			st.bind(++i, newPlan.getTitle());
			st.bind(++i, newPlan.getDescription());
			st.bind(++i, newPlan.getImageUrl());
			st.bind(++i, newPlan.getThumbImageUrl());
			st.bind(++i, newPlan.getTotalSeats());
			st.bind(++i, newPlan.getIsCZ());
			// Writing 0 to deleteMarker unmarks the plan, so it escapes the sweep that follows
			// getMarkForDeletionSQL.
			st.bind(++i, 0);
			// planID goes last to fill the WHERE placeholder.
			st.bind(++i, newPlan.getPlanID());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
		
	public String getPrepareDeleteSQL()
	{
		return new StringBuffer("DELETE FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_planID.name).append("=?")
				.toString();
	}
	
	public void bindDeleteStatement(IStatement st, IEntityUpdatable newEntity)
	{
		try {
			Plan newPlan = (Plan)newEntity;
			
			// Binds the passed entity's planID to the single placeholder of getPrepareDeleteSQL.
			st.bind(1, newPlan.getPlanID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void inflateFromCursor(ICursor cursor) 
	{
		try {
			// Reads by column index, so the cursor must return the Plans columns in schema order;
			// an exception stops the reads and is printed.
			this.setPlanID(cursor.getInteger(col_planID.idx));
			this.setEventID(cursor.getInteger(col_eventID.idx));
			this.setTitle(cursor.getString(col_title.idx));
			this.setDescription(cursor.getString(col_description.idx));
			this.setImageUrl(cursor.getString(col_imageUrl.idx));
			this.setThumbImageUrl(cursor.getString(col_thumbImageUrl.idx));
			this.setTotalSeats(cursor.getInteger(col_totalSeats.idx));
			this.setIsCZ(cursor.getInteger(col_isCZ.idx));
			this.setDelete(cursor.getInteger(col_delete.idx));
			
			// Positions 9 and 10 are the _ifn and _tifn columns that getSearchSQL and
			// getSelectByEventSQL append after P.*, so the cursor should come from one of those
			// queries.
			inflateImageFileNames(cursor, col_delete.idx+1, col_delete.idx+2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void inflateJSON(JSONObject jsonObj) 
	{
		// optInt yields 0 and optString an empty string for a missing key, while the two URL reads
		// default to null to match the constructor defaults.
		this.setPlanID(jsonObj.optInt("Id"));
		this.setEventID(jsonObj.optInt("EventId"));
		this.setTitle(jsonObj.optString("Title"));
		this.setDescription(jsonObj.optString("Description"));
		this.setImageUrl(jsonObj.optString("ImageUrl", null));
		this.setThumbImageUrl(jsonObj.optString("ThumbImageUrl", null));
		this.setTotalSeats(jsonObj.optInt("TotalSeats", 0));
		// The JSON boolean IsConnectionZone is stored as 1 or 0 because the isCZ column is
		// INTEGER; deleteMarker is not read here and keeps its current value.
		this.setIsCZ((jsonObj.optBoolean("IsConnectionZone")) ? 1 : 0);
	
		System.out.println(" -- plan " + this.getTitle() + " isCZ=" + this.getIsCZ());
		
		// The same JSON object is then passed on to the superclass's inflateJSON.
		super.inflateJSON(jsonObj);
	}

	public String getDeleteSQL() 
	{
		// Deletes by this object's planID, written straight into the SQL text rather than bound.
		return new StringBuffer(
				"DELETE FROM ")	.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_planID.name).append("=").append(this.getPlanID())
				.toString();
	}
	
	public static String getSearchSQL(int planID)
	{
		// LEFT JOIN keeps the plan even when no FileData row has its URL, leaving _ifn or _tifn
		// null; for example planID 12 ends the query with WHERE planID=12.
		return new StringBuffer(
				"SELECT P.* , FD.").append(FileData.col_name.name).append(" as _ifn, FDT.").append(FileData.col_name.name).append(" as _tifn ")
				.append(" FROM ")
				.append(DB_TABLE_NAME)
				.append(" P ")
				.append(" LEFT JOIN ")
				.append(FileData.DB_TABLE_NAME)
				.append(" FD ")
				.append(" ON FD.")
				.append(FileData.col_url.name)
				.append("=P.")
				.append(col_imageUrl.name)
				.append(" LEFT JOIN ")
				.append(FileData.DB_TABLE_NAME)
				.append(" FDT ")
				.append(" ON FDT.")
				.append(FileData.col_url.name)
				.append("=P.")
				.append(col_thumbImageUrl.name)				
				.append( " WHERE " )	
				.append(col_planID.name)	.append("=").append(planID)
				.toString();
	}
	
	public static String getSelectByEventSQL(int eventID)
	{
		// Same double join as getSearchSQL, but filtered by eventID, so it can return many plans.
		return new StringBuffer(
				"SELECT P.* , FD.").append(FileData.col_name.name).append(" as _ifn, FDT.").append(FileData.col_name.name).append(" as _tifn ")
				.append(" FROM ")
				.append(DB_TABLE_NAME)
				.append(" P ")
				.append(" LEFT JOIN ")
				.append(FileData.DB_TABLE_NAME)
				.append(" FD ")
				.append(" ON FD.")
				.append(FileData.col_url.name)
				.append("=P.")
				.append(col_imageUrl.name)
				.append(" LEFT JOIN ")
				.append(FileData.DB_TABLE_NAME)
				.append(" FDT ")
				.append(" ON FDT.")
				.append(FileData.col_url.name)
				.append("=P.")
				.append(col_thumbImageUrl.name)				
				.append( " WHERE " )	
				.append(col_eventID.name)	.append("=").append(eventID)
				.toString();
	}	
	
	public static String getClearByEventSQL(int id) 
	{
		return new StringBuffer(
				"DELETE FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ").append(col_eventID.name).append("=").append(id)
				.toString();
	}
	
	public static String getCountSQL()
	{
		// The single count comes back in a column named q.
		return new StringBuffer(
						"SELECT COUNT(*) as q FROM ").append(DB_TABLE_NAME)
						.toString();
	}
	
	public static String getMarkForDeletionSQL()
	{
		// Marks every plan, since there is no WHERE clause; rows later written through
		// bindInsertStatement or bindUpdateStatement get 0 back before the marked rows are
		// deleted.
		return new StringBuffer(
						"UPDATE ").append(DB_TABLE_NAME)
						.append(" SET ").append(col_delete.name).append(" = 1")
						.toString();
	}
	
	public static String getMarkedForDeletionDeleteSQL()
	{
		// Removes the rows still carrying the mark set by getMarkForDeletionSQL.
		return new StringBuffer(
						"DELETE FROM ").append(DB_TABLE_NAME)
						.append(" WHERE ").append(col_delete.name).append("=1")
						.toString();
	}
	
	public int getPlanID() {
		return planID;
	}

	public void setPlanID(int planID) {
		this.planID = planID;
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

	public int getTotalSeats() {
		return totalSeats;
	}

	public void setTotalSeats(int totalSeats) {
		this.totalSeats = totalSeats;
	}

	public int getDelete() {
		return delete;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}

	public int getIsCZ() {
		return isCZ;
	}

	public void setIsCZ(int isCZ) {
		this.isCZ = isCZ;
	}
}
