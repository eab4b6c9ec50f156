/*
 * Maps note text kept per pair of event and session IDs to a table with no key column, and builds
 * the SQL strings that create, fill, change, read and delete its rows. Column names and cursor
 * positions all come from the three Endesc fields, so the schema, the insert column list and
 * inflateFromCursor stay in step only while their order matches. Each prepared SQL text has a bind
 * method that must be called on the statement built from that text. The other methods inline the
 * IDs as literal numbers. Exceptions while binding or reading are printed and not rethrown, so
 * callers carry on.
 */
package com.bradetia.IMDRT.data.entity;

import com.bradetia.IMDRT.data.Endesc;
import com.bradetia.IMDRT.data.IEntitySimple;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;

public class EventNotes implements IEntitySimple{

	public static String DB_TABLE_NAME = "EventNotes"; 
	
	/**
	 * inflateFromCursor reads each column at its Endesc idx, which must equal the column's place
	 * in DB_TABLE_SCHEMA because rows come back from SELECT *.
	 */
	public static Endesc col_eventID = new Endesc(0, "eventID", "INTEGER");
	public static Endesc col_sessionID = new Endesc(1, "sessionID", "INTEGER"); 
	public static Endesc col_notes = new Endesc(2, "notes", "TEXT");
	
	/**
	 * Lists eventID, sessionID and notes in that order, each name quoted and followed by its
	 * Endesc attr; no column is declared a key, so nothing stops two rows with the same event and
	 * session.
	 */
	public static String DB_TABLE_SCHEMA()
	{
		StringBuffer sb = new StringBuffer("CREATE TABLE '");
		sb.append(DB_TABLE_NAME).append("' ( ");
		
		sb.append(" '").append(col_eventID.name).append("' ").append(col_eventID.attr);
		sb.append(",'").append(col_sessionID.name).append("' ").append(col_sessionID.attr);
		sb.append(",'").append(col_notes.name).append("' ").append(col_notes.attr);
		
		sb.append(" )");
		return sb.toString();
	}
	
	private int eventID;
	private int sessionID;
	private String notes;
	
	/**
	 * Leaves both IDs at 0 and notes null, for the caller to fill through the setters.
	 */
	public EventNotes(boolean dummy) {
	}
	
	public EventNotes(ICursor cursor)
	{
		inflateFromCursor(cursor);
	}
	
	/**
	 * inflateJSON has an empty body, so an object built this way keeps IDs of 0 and null notes.
	 */
	public EventNotes(org.json.me.JSONObject jsonObj)
	{
		inflateJSON(jsonObj);
	}
	
	public static String getPrepareInsertSQL()
	{
		StringBuffer result = new StringBuffer();
		result.append("INSERT INTO ").append(DB_TABLE_NAME).append("(");
		
		result.append(col_eventID.name).append(",");
		result.append(col_sessionID.name).append(",");
		result.append(col_notes.name);
		
		result.append(") VALUES ");
		result.append("(?");
		
		result.append(",?");
		
		result.append(",?");
		
		result.append(")");
		
		return result.toString();
	}
	
	/**
	 * Binds in the column order of getPrepareInsertSQL: 1 eventID, 2 sessionID, 3 notes. If a bind
	 * throws, the later positions stay unbound.
	 */
	public  void bindInsertStatement(IStatement st)
	{
		int i = 0;
		
		try {
			i++;
	        st.bind(i, getEventID());
	        i++;
	        st.bind(i, getSessionID());
	        i++;
	        st.bind(i, getNotes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getPrepareUpdateSQL()
	{
		StringBuffer result = new StringBuffer();
		
		result.append("UPDATE ").append(DB_TABLE_NAME).append(" ");
		result.append(" SET ").append(col_notes.name).append("=?");
		result.append(" WHERE ").append(col_eventID.name).append("=? AND ").append(col_sessionID.name).append("=?");
		return result.toString();
	}
		
	/**
	 * Parameter order follows getPrepareUpdateSQL: notes first as the SET value, then eventID and
	 * sessionID for the WHERE. Only notes changes, and every row with that pair is updated.
	 */
	public static void bindUpdateStatement(IStatement st, EventNotes entity)
	{
        int i = 0;
        i++;
        try {
            st.bind(i, entity.getNotes());
            i++;
            st.bind(i, entity.getEventID());
            i++;
            st.bind(i, entity.getSessionID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPrepareDeleteSQL()
	{
		StringBuffer result = new StringBuffer();
		
		result.append("DELETE FROM ").append(DB_TABLE_NAME).append(" WHERE ").append(col_eventID.name).append("=? AND ").append(col_sessionID.name).append("=?");
		
		return result.toString();
	}
	
	/**
	 * Only newEntity's IDs are bound; this object's fields are not used.
	 */
	public void bindDeleteStatement(IStatement st, EventNotes newEntity)
	{
		try {
			st.bind(1, newEntity.getEventID());
			st.bind(2, newEntity.getSessionID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs the cursor's columns in schema order, as SELECT * from getSelectSQL or
	 * getSelectByEventSQL gives.
	 */
	public void inflateFromCursor(ICursor cursor)
	{
    	try
    	{
    		setEventID(cursor.getInteger(col_eventID.idx));
    		setSessionID(cursor.getInteger(col_sessionID.idx));
    		setNotes(cursor.getString(col_notes.idx));
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
	}
	
	public void inflateJSON(org.json.me.JSONObject jsonObj)
	{
		
	}
	
	/**
	 * Uses this object's current IDs, inlined as numbers; eventID 7 and sessionID 2 give DELETE
	 * FROM EventNotes WHERE eventID=7 AND sessionID=2.
	 */
	public  String getDeleteSQL()
	{
		StringBuffer result = new StringBuffer("DELETE FROM ");
		result.append(DB_TABLE_NAME).append(" WHERE ").append(col_eventID.name).append("=").append(getEventID()).append(" AND ").append(col_sessionID.name).append("=").append(getSessionID());
		return result.toString();
	}
	
	public static String getSelectSQL()
	{
		StringBuffer result = new StringBuffer("SELECT * FROM ");
		result.append(DB_TABLE_NAME);
		return result.toString();
	}
	
	public static String getSelectByEventSQL(int gID, int sID)
	{
		StringBuffer result = new StringBuffer("SELECT * FROM ");
		result.append(DB_TABLE_NAME).append(" WHERE ").append(col_eventID.name).append("=").append(gID).append(" AND ").append(col_sessionID.name).append("=").append(sID);
		String s = result.toString();
		return s;
	}
	
	/**
	 * Produces the same text as getSelectSQL.
	 */
	public static String getSelectAll()
	{
		StringBuffer result = new StringBuffer("SELECT * FROM ");
		result.append(DB_TABLE_NAME);
		return result.toString();
	}
	
	/**
	 * Same statement as getDeleteSQL, but for IDs the caller passes instead of this object's.
	 */
	public static String getClearByEventSQL(int id, int sid)
	{
		StringBuffer result = new StringBuffer("DELETE FROM ");
		result.append(DB_TABLE_NAME).append(" WHERE ").append(col_eventID.name).append("=").append(id).append(" AND ").append(col_sessionID.name).append("=").append(sid);
		return result.toString();	
	}
	
	/**
	 * The count comes back in a column aliased q.
	 */
	public static String getCountSQL()
	{
		StringBuffer result = new StringBuffer("SELECT COUNT(*) as q FROM ");
		result.append(DB_TABLE_NAME);
		return result.toString();
	}

	
	public int getEventID() {
		return eventID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}
	
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getSessionID() {
		return sessionID;
	}

	public void setSessionID(int sessionID) {
		this.sessionID = sessionID;
	}
}
