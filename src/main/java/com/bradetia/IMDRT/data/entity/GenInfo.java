/*
 * Holds one titled, ordered block of text that belongs to an event. It can be filled from a cursor
 * row or from JSON, and it builds the SQL to create, insert, update, select and delete those rows.
 * Updates and deletes find a row by genInfoID, which getEntityID also returns. A deleteMarker
 * column supports a mark-then-sweep refresh: getMarkForDeletionSQL flags every row, and because
 * the insert and update binds always write 0 to the marker, rows written afterwards survive
 * getMarkedForDeletionDeleteSQL while the rest are removed.
 */
package com.bradetia.IMDRT.data.entity;

import com.bradetia.IMDRT.data.Endesc;
import com.bradetia.IMDRT.data.IEntityUpdatable;
import com.bradetia.IMDRT.data.Updatable;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;

import java.util.Vector;

public class GenInfo extends Updatable {

	public static String DB_TABLE_NAME = "GenInfo"; 
	
	public static Endesc col_genInfoID = new Endesc(0, "genInfoID", "INTEGER");
	public static Endesc col_eventID = new Endesc(1, "eventID", "INTEGER");
	public static Endesc col_title = new Endesc(2, "title", "TEXT");
	public static Endesc col_description = new Endesc(3, "description", "TEXT");
	public static Endesc col_displayOrder = new Endesc(4, "displayOrder", "INTEGER");
	/**
	 * Stored as deleteMarker; 1 means flagged for the next sweep, 0 means kept.
	 */
	public static Endesc col_delete = new Endesc(5, "deleteMarker", "INTEGER");
	
	public static String DB_TABLE_SCHEMA()
	{
		StringBuffer sb = new StringBuffer("CREATE TABLE '");
		sb.append(DB_TABLE_NAME).append("' ( ");
		
		sb.append(" '").append(col_genInfoID.name).append("' ").append(col_genInfoID.attr);
		sb.append(",'").append(col_eventID.name).append("' ").append(col_eventID.attr);
		sb.append(",'").append(col_title.name).append("' ").append(col_title.attr);
		sb.append(",'").append(col_description.name).append("' ").append(col_description.attr);
		sb.append(",'").append(col_displayOrder.name).append("' ").append(col_displayOrder.attr);
		sb.append(",'").append(col_delete.name).append("' ").append(col_delete.attr);
		
		sb.append(" )");
		return sb.toString();
	}
	
	private int genInfoID;
	private int eventID;
	private String title;
	private String description;
	/**
	 * Holds what inflateFromCursor reads from deleteMarker; the insert and update binds ignore it
	 * and write 0.
	 */
	private int delete = 0;
	private int displayOrder;
	/**
	 * Not read or filled by any code in this class.
	 */
	public Vector Speakers = new Vector();
	
	public GenInfo(ICursor cursor)
	{
		inflateFromCursor(cursor);
	}
	
	public GenInfo(org.json.me.JSONObject jsonObj)
	{
		inflateJSON(jsonObj);
	}

	/**
	 * Leaves IDs and display order at 0 and the text fields null, for filling through the setters.
	 */
	public GenInfo(boolean dummy) {

	}
	
	
	public int getEntityID()
	{
		return getGenInfoID();
	}
	
	public String getEntityName()
	{
		return DB_TABLE_NAME;
	}
	
	public String getPrepareInsertSQL()
	{
		StringBuffer result = new StringBuffer();
		result.append("INSERT INTO ").append(DB_TABLE_NAME).append("(");
		
		result.append(col_genInfoID.name).append(",");
		result.append(col_eventID.name).append(",");
		result.append(col_title.name).append(",");
		result.append(col_description.name).append(",");
		result.append(col_displayOrder.name).append(",");
		result.append(col_delete.name);
		
		result.append(") VALUES ");
		result.append("(?");
		
		result.append(",?");
		
		result.append(",?");

		result.append(",?");
		result.append(",?");
		result.append(",?");
		
		result.append(")");
		
		return result.toString();
	}
	
	/**
	 * Six parameters in the insert's column order. Position 6, the marker, is always 0, so a newly
	 * inserted row is never waiting for deletion.
	 */
	public  void bindInsertStatement(IStatement st)
	{
		int i = 0;
		
        try {
        	i++;
        	st.bind(i, getGenInfoID());
        	i++;
            st.bind(i, getEventID());
            i++;
            st.bind(i, getTitle());
            i++;
            st.bind(i, getDescription());
            i++;
            st.bind(i, getDisplayOrder());
            i++;
            st.bind(i, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getPrepareUpdateSQL()
	{
		StringBuffer result = new StringBuffer();
		
		result.append("UPDATE ").append(DB_TABLE_NAME).append(" ");
		result.append("SET ").append(" ");
		result.append(col_eventID.name).append("=?");
		result.append(",").append(col_title.name).append("=?");
		result.append(",").append(col_description.name).append("=?");
		result.append(",").append(col_displayOrder.name).append("=?");
		result.append(",").append(col_delete.name).append("=?");

		result.append(" WHERE ").append(col_genInfoID.name).append("=?");
		
		return result.toString();
	}
	
	/**
	 * entity must be a GenInfo, or the cast throws ClassCastException, which is caught and printed
	 * with nothing bound. Values go in SET order with the marker as 0, then genInfoID last as the
	 * sixth parameter for the WHERE.
	 */
	public  void bindUpdateStatement(IStatement st, IEntityUpdatable entity)
	{
        try {
    		int i = 0;
            GenInfo newGenInfo = (GenInfo)entity;
            i++;
            st.bind(i, newGenInfo.getEventID());
            i++;
            st.bind(i, newGenInfo.getTitle());
            i++;
            st.bind(i, newGenInfo.getDescription());
            i++;
            st.bind(i, newGenInfo.getDisplayOrder());
            i++;
            st.bind(i, 0);
            i++;
    		st.bind(i, newGenInfo.getGenInfoID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getPrepareDeleteSQL()
	{
		StringBuffer result = new StringBuffer();
		
		result.append("DELETE FROM ").append(DB_TABLE_NAME).append(" WHERE ").append(col_genInfoID.name).append("=?");
		
		return result.toString();
	}
	
	/**
	 * Only newEntity's genInfoID is bound; this object's fields are not used.
	 */
	public  void bindDeleteStatement(IStatement st, IEntityUpdatable newEntity)
	{
		try {
			GenInfo newgeni = (GenInfo)newEntity;
			st.bind(1, newgeni.getGenInfoID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Positions come from each column's Endesc idx and match SELECT * only while the schema keeps
	 * its column order.
	 */
	public void inflateFromCursor(ICursor cursor)
	{
    	try
    	{
    		setGenInfoID(cursor.getInteger(col_genInfoID.idx));
    		setEventID(cursor.getInteger(col_eventID.idx));
    		setTitle(cursor.getString(col_title.idx));
    		setDescription(cursor.getString(col_description.idx));
    		setDisplayOrder(cursor.getInteger(col_displayOrder.idx));
    		setDelete(cursor.getInteger(col_delete.idx));
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}
	
	/**
	 * optInt and optString give 0 and an empty string for a missing key, so a payload without Id
	 * yields genInfoID 0. The superclass's inflateJSON runs last, after these fields are set.
	 */
	public void inflateJSON(org.json.me.JSONObject jsonObj)
	{
		setEventID(jsonObj.optInt("EventId"));
		setGenInfoID(jsonObj.optInt("Id"));
		setTitle(jsonObj.optString("Title"));
		setDescription(jsonObj.optString("Description"));
		setDisplayOrder(jsonObj.optInt("DisplayOrder"));
		
		super.inflateJSON(jsonObj);
	}
	
	/**
	 * Inlines this object's genInfoID; 12 gives DELETE FROM GenInfo WHERE genInfoID=12.
	 */
	public String getDeleteSQL()
	{
    	StringBuffer result = new StringBuffer("DELETE FROM ");
    	result.append(DB_TABLE_NAME);
    	result.append(" WHERE ").append(col_genInfoID.name).append("=").append(getGenInfoID());
        return result.toString();
    }
    
	
	/**
	 * All rows of every event, lowest displayOrder first.
	 */
	public static String getSelectSQL()
    {
    	StringBuffer result = new StringBuffer("SELECT * FROM ");
    	result.append(DB_TABLE_NAME);
    	result.append(" ORDER BY ").append(col_displayOrder.name).append(" ASC");
    	return result.toString();
    }
	
	/**
	 * Filters on genInfoID rather than on the event, with no ORDER BY.
	 */
	public static String getSelectSQL(int gID)
	{
		StringBuffer result = new StringBuffer("SELECT * FROM ");
		result.append(DB_TABLE_NAME).append(" WHERE ").append(col_genInfoID.name).append("=").append(gID);
		return result.toString();
	}

	/**
	 * Filters on eventID and sorts by displayOrder ascending.
	 */
	public static String getSelectByEventSQL(int gID)
	{
		StringBuffer result = new StringBuffer("SELECT * FROM ");
		result.append(DB_TABLE_NAME).append(" WHERE ").append(col_eventID.name).append("=").append(gID).append(" ORDER BY ").append(col_displayOrder.name).append(" ASC");
		return result.toString();
	}

    
    /**
     * Removes every row of one event at once, whatever the marker holds.
     */
    public static String getClearByEventSQL(int id)
    {
    	StringBuffer result = new StringBuffer("DELETE FROM ");
    	result.append(DB_TABLE_NAME).append(" WHERE ").append(col_eventID.name).append("=").append(id);
    	return result.toString();	
    }
    

    public static String getCountSQL()
	{
		StringBuffer result = new StringBuffer("SELECT COUNT(*) as q FROM ");
		result.append(DB_TABLE_NAME);
		return result.toString();
	}

    /**
     * Has no WHERE, so it flags the rows of every event. Run it before rewriting rows;
     * getMarkedForDeletionDeleteSQL then removes those not written again.
     */
    public static String getMarkForDeletionSQL()
    {
    	StringBuffer result = new StringBuffer("UPDATE ");
    	result.append(DB_TABLE_NAME).append(" SET ").append(col_delete.name).append(" = 1");
    	return result.toString();
    }
    
    /**
     * Deletes rows still flagged 1; rows inserted or updated after the mark carry 0 and stay.
     */
    public static String getMarkedForDeletionDeleteSQL()
    {
    	StringBuffer result = new StringBuffer("DELETE FROM ");
    	result.append(DB_TABLE_NAME).append(" WHERE ").append(col_delete.name).append("=1");
    	return result.toString();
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

	public int getDelete() {
		return delete;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setGenInfoID(int genInfoID) {
		this.genInfoID = genInfoID;
	}

	public int getGenInfoID() {
		return genInfoID;
	}

}
