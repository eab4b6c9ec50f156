/*
 * Represents one link row between a partner ID and an event ID with an integer status, and builds
 * the SQL to create the PartnerRelations table, insert a link and remove links. The table has no
 * key column, so rows are removed in bulk by partner or by event rather than one at a time.
 * Writing goes through getPrepareInsertSQL, followed by bindInsertStatement on a statement
 * prepared from it.
 */
package com.bradetia.IMDRT.data.entity;

import com.bradetia.IMDRT.data.Endesc;
import com.bradetia.IMDRT.data.IEntitySimple;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;

import org.json.me.JSONObject;

public class PartnerRelations implements IEntitySimple 
{	
	public static String DB_TABLE_NAME = "PartnerRelations";
	  
	/**
	 * Indexes follow the column order in DB_TABLE_SCHEMA and the placeholder order in
	 * getPrepareInsertSQL.
	 */
	public static Endesc 	col_partnerID 	= new Endesc(0,	"partnerID", 	"INTEGER");
	public static Endesc 	col_eventID 	= new Endesc(1,	"eventID", 		"INTEGER");
	public static Endesc 	col_status 		= new Endesc(2,	"status", 		"INTEGER");
	
	private int partnerID;
	private int eventID;
	private int status;

	public static String DB_TABLE_SCHEMA() 
	{
		return new StringBuffer(
				"CREATE TABLE '")
				.append(DB_TABLE_NAME)			.append("' ( ")
				.append("'").append(col_partnerID.name)	.append("' ")	.append(col_partnerID.attr)	.append(",'")
				.append(col_eventID.name)		.append("' ")	.append(col_eventID.attr)	.append(",'")
				.append(col_status.name)		.append("' ")	.append(col_status.attr)	.append(" )")
				.toString();
	}

	/**
	 * Builds a link to no event: eventID is set to -1 and status keeps its default 0.
	 */
	public PartnerRelations(int partnerID)
	{
		// Each constructor first resets to partnerID -1, eventID -1 and status 0, so any field a
		// later step does not set keeps one of these values.
		this.partnerID = -1;
		this.eventID = -1;
		this.status = 0;
		
		setPartnerID(partnerID);
		setEventID(-1);
	}
	
	public PartnerRelations(int partnerID, int eventID, int status)
	{
		this.partnerID = -1;
		this.eventID = -1;
		this.status = 0;
		
		setPartnerID(partnerID);
		setEventID(eventID);
		setStatus(status);
	}
	
	public PartnerRelations(ICursor cursor) 
	{	
		this.partnerID = -1;
		this.eventID = -1;
		this.status = 0;
		
		inflateFromCursor(cursor);
	}
	
	public PartnerRelations(JSONObject jsonObj)
	{
		this.partnerID = -1;
		this.eventID = -1;
		this.status = 0;
		
		inflateJSON(jsonObj);
	}
		
	public static String getPrepareInsertSQL()
	{
		return new StringBuffer(
				"INSERT INTO ").append(DB_TABLE_NAME).append("(")
				.append(col_partnerID.name).append(",")
				.append(col_eventID.name).append(",")
				.append(col_status.name).append(") VALUES ")
				.append("(?,?,?")
				.append(")")
				.toString();
	}
	
	public void bindInsertStatement(IStatement st) 
	{
		try {
			// Positions 1 to 3 match partnerID, eventID and status in getPrepareInsertSQL; a bind
			// failure is printed and the method returns normally.
			st.bind(1, getPartnerID());
			st.bind(2, getEventID());
			st.bind(3, getStatus());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void inflateFromCursor(ICursor cursor) 
	{
	}

	public void inflateJSON(JSONObject jsonObj) 
	{
	}

	public String getDeleteSQL() 
	{
		return "";
	}
	
	public static String getClearEventRelationsByPartnerSQL(int partnerID)
	{
		// For example partnerID 5 gives DELETE FROM PartnerRelations WHERE partnerID=5, removing
		// every event link of that partner whatever its status.
		return new StringBuffer(
				"DELETE FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ").append(col_partnerID.name).append("=").append(partnerID)
				.toString();
	}
	
	public static String getClearByEventSQL(int eventID) 
	{
		// Matches eventID alone, so every partner's link to that event goes, including rows of any
		// status.
		return new StringBuffer(
				"DELETE FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ").append(col_eventID.name).append("=").append(eventID)
				.toString();
	}	
	
	public void setPartnerID(int partnerID) {
		this.partnerID = partnerID;
	}

	public int getPartnerID() {
		return partnerID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public int getEventID() {
		return eventID;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
	
}
