/*
 * Represents one row linking a person ID to either an event or a session, with an integer adboard
 * value. It also builds the SQL to create the PersonRelations table, insert a row and clear rows.
 * The kind of link follows from the IDs: the clearing queries treat eventID above 0 as an event
 * link and sessionID above 0 as a session link, while unused IDs are stored as -1. Event links are
 * further split by adboard, so each event clear touches only rows with the given adboard value.
 * Inserts use getPrepareInsertSQL with bindInsertStatement on the resulting statement.
 */
package com.bradetia.IMDRT.data.entity;

import com.bradetia.IMDRT.data.Endesc;
import com.bradetia.IMDRT.data.IEntitySimple;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;

import org.json.me.JSONObject;

public class PersonRelations implements IEntitySimple 
{	
	public static String DB_TABLE_NAME = "PersonRelations";
	  
	/**
	 * Index order matches the schema and the four insert placeholders.
	 */
	public static Endesc 	col_personID 	= new Endesc(0,	"personID", 	"INTEGER");
	public static Endesc 	col_eventID 	= new Endesc(1,	"eventID", 		"INTEGER");
	public static Endesc 	col_sessionID 	= new Endesc(2,	"sessionID", 	"INTEGER");
	public static Endesc 	col_adboard 	= new Endesc(3,	"adboard", 		"INTEGER");
	
	private int personID;
	private int eventID;
	private int sessionID;
	private int adboard;

	public static String DB_TABLE_SCHEMA() 
	{
		return new StringBuffer(
				"CREATE TABLE '")
				.append(DB_TABLE_NAME)			.append("' ( ")
				.append("'").append(col_personID.name)	.append("' ")	.append(col_personID.attr)	.append(",'")
				.append(col_eventID.name)		.append("' ")	.append(col_eventID.attr)	.append(",'")
				.append(col_sessionID.name)		.append("' ")	.append(col_sessionID.attr)	.append(",'")
				.append(col_adboard.name)		.append("' ")	.append(col_adboard.attr)	.append(" )")
				.toString();
	}

	/**
	 * Builds a row with only a person: eventID and sessionID are set to -1 and adboard keeps 0,
	 * which keeps the row outside both the eventID>0 and sessionID>0 filters.
	 */
	public PersonRelations(int personID)
	{
		this.personID = -1;
		this.eventID = -1;
		this.sessionID = -1;
		this.adboard = 0;
		
		setPersonID(personID);
		setEventID(-1);
		setSessionID(-1);
	}
	
	public PersonRelations(int personID, int eventID, int sessionID, int adboard)
	{
		// Defaults are set before the setters run, so these values also stand for any field a
		// later constructor step leaves alone.
		this.personID = -1;
		this.eventID = -1;
		this.sessionID = -1;
		this.adboard = 0;
		
		setPersonID(personID);
		setEventID(eventID);
		setSessionID(sessionID);
		setAdboard(adboard);
	}
	
	public PersonRelations(ICursor cursor) 
	{	
		this.personID = -1;
		this.eventID = -1;
		this.sessionID = -1;
		this.adboard = 0;
		
		inflateFromCursor(cursor);
	}
	
	public PersonRelations(JSONObject jsonObj)
	{
		this.personID = -1;
		this.eventID = -1;
		this.sessionID = -1;
		this.adboard = 0;
		
		inflateJSON(jsonObj);
	}
		
	public static String getPrepareInsertSQL()
	{
		return new StringBuffer(
				"INSERT INTO ").append(DB_TABLE_NAME).append("(")
				.append(col_personID.name).append(",")
				.append(col_eventID.name).append(",")
				.append(col_sessionID.name).append(",")
				.append(col_adboard.name).append(") VALUES ")
				.append("(?,?,?,?")
				.append(")")
				.toString();
	}
	
	public void bindInsertStatement(IStatement st) 
	{
		try {
			// Binds personID, eventID, sessionID and adboard to positions 1 to 4; exceptions are
			// printed, not rethrown.
			st.bind(1, getPersonID());
			st.bind(2, getEventID());
			st.bind(3, getSessionID());
			st.bind(4, getAdboard());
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
	
	public static String getClearEventRelationsByPersonSQL(int personID, int adboard)
	{
		// For example personID 7 and adboard 1 give DELETE FROM PersonRelations WHERE personID=7
		// AND eventID>0 AND adboard=1. Session rows with eventID -1 and event rows with another
		// adboard survive.
		return new StringBuffer(
				"DELETE FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ").append(col_personID.name).append("=").append(personID)
				.append(" AND ").append(col_eventID.name).append(">0")
				.append(" AND ").append(col_adboard.name).append("=").append(adboard)
				.toString();
	}
		
	public static String getClearByEventSQL(int eventID, int adboard) 
	{
		// Clears one event's links for a single adboard value; rows of the same event under other
		// adboard values remain.
		return new StringBuffer(
				"DELETE FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ").append(col_eventID.name).append("=").append(eventID)
				.append(" AND ").append(col_adboard.name).append("=").append(adboard)
				.toString();
	}	
	
	public static String getClearSessionRelationsByPersonSQL(int personID)
	{
		// Removes only the person's session rows; the person's rows with eventID>0 are cleared by
		// getClearEventRelationsByPersonSQL instead.
		return new StringBuffer(
				"DELETE FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ").append(col_personID.name).append("=").append(personID)
				.append(" AND ").append(col_sessionID.name).append(">0")
				.toString();
	}
	
	public static String getClearSessionRelationsBySessionSQL(int sessionID) 
	{
		// Matches sessionID alone, with no adboard filter, unlike the event clears.
		return new StringBuffer(
				"DELETE FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ").append(col_sessionID.name).append("=").append(sessionID)
				.toString();
	}	
	
	public void setPersonID(int personID) {
		this.personID = personID;
	}

	public int getPersonID() {
		return personID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public int getEventID() {
		return eventID;
	}

	public void setSessionID(int sessionID) {
		this.sessionID = sessionID;
	}

	public int getSessionID() {
		return sessionID;
	}

	public void setAdboard(int adboard) {
		this.adboard = adboard;
	}

	public int getAdboard() {
		return adboard;
	}
}
