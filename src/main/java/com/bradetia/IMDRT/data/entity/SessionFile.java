/*
 * Maps one file attached to a session between a row of the SessionFiles table and the JSON object
 * the service sends. An instance is filled from a cursor, read by the column indexes in the Endesc
 * fields, or from JSON. The instance methods then build parameterized SQL, and each bind method
 * must fill the placeholders in the same order the SQL lists them. Static helpers build plain SQL
 * for listing, counting and clearing rows, including a two-step sweep that marks every row and
 * then deletes rows still marked. Each column's name, type and index live in one Endesc, which
 * keeps the schema, the SQL text and inflation aligned.
 */
package com.bradetia.IMDRT.data.entity;

import com.bradetia.IMDRT.data.Endesc;
import com.bradetia.IMDRT.data.IEntityUpdatable;
import com.bradetia.IMDRT.data.Updatable;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;

import org.json.me.JSONObject;

public class SessionFile extends Updatable {
	public static String DB_TABLE_NAME = "SessionFiles";

	/**
	 * The first argument is the index inflateFromCursor reads, and it equals the column's position
	 * in DB_TABLE_SCHEMA, so rows from SELECT * line up with it. A new column needs the same index
	 * in both places.
	 */
	public static Endesc col_fileID = new Endesc(0, "fileID", "INTEGER");
	public static Endesc col_sessionID = new Endesc(1, "sessionID", "INTEGER");
	public static Endesc col_title = new Endesc(2, "title", "TEXT");
	public static Endesc col_description = new Endesc(3, "description", "TEXT");
	public static Endesc col_fileUrl = new Endesc(4, "fileUrl", "TEXT");
	public static Endesc col_delete = new Endesc(5, "deleteMarker", "INTEGER");

	private int fileID;
	private int sessionID;
	private String title;
	private String description;
	private String fileUrl;
	/**
	 * 0 means kept; getMarkForDeletionSQL sets it to 1 on every row.
	 */
	private int delete = 0;

	public static String DB_TABLE_SCHEMA() {
		// Names are wrapped in single quotes, giving for example CREATE TABLE 'SessionFiles' (
		// 'fileID' INTEGER,'sessionID' INTEGER, ... ).
		return "CREATE TABLE '" + DB_TABLE_NAME + "' ( " + " '"
				+ col_fileID.name + "' " + col_fileID.attr + ",'"
				+ col_sessionID.name + "' " + col_sessionID.attr + ",'"
				+ col_title.name + "' " + col_title.attr + ",'"
				+ col_description.name + "' " + col_description.attr + ",'"
				+ col_fileUrl.name + "' " + col_fileUrl.attr + ",'"
				+ col_delete.name + "' " + col_delete.attr + " )";
	}

	public SessionFile(ICursor cursor) {
		this.inflateFromCursor(cursor);
	}

	public SessionFile(JSONObject jsonObj) {
		this.inflateJSON(jsonObj);
	}
	
	/**
	 * Leaves every field at its default, with fileUrl null and delete 0; the flag is ignored and
	 * only gives this constructor its own signature.
	 */
	public SessionFile(boolean dummy){
		
	}
	
	/**
	 * Classifies by the lowercased ending of fileUrl, so "Slides.PPTX" gives PPT and "notes.txt"
	 * gives XXX. fileUrl must be set before the call.
	 */
	public int getFileType(){
		String furl = this.fileUrl.toLowerCase();
		if(furl.endsWith(".png") || furl.endsWith(".bmp")||
				furl.endsWith(".bmp")|| furl.endsWith(".jpg") || furl.endsWith(".gif"))
			return SessionFileType.IMG; //IMAGE
		else if( furl.endsWith(".doc") || furl.endsWith(".docx"))
			return SessionFileType.DOC; //DOC
		else if( furl.endsWith(".xls") || furl.endsWith(".xlsx"))
			return SessionFileType.XLS; //XLS
		else if( furl.endsWith(".ppt") || furl.endsWith(".pptx"))
			return SessionFileType.PPT; //PPT
		else if( furl.endsWith(".pdf") )
			return SessionFileType.PDF; //PDF
		else
			return SessionFileType.XXX;
	}
	
	/**
	 * Codes returned by getFileType; PDF is 0 and XXX (5) stands for any extension not listed
	 * there.
	 */
	public static class SessionFileType{
		public static final int IMG = 1;
		public static final int DOC = 2;
		public static final int XLS = 3;
		public static final int PPT = 4;
		public static final int PDF = 0;
		public static final int XXX = 5;
	}
	
	/**
	 * The file ID serves as the entity's identity for callers that use the entity interface.
	 */
	public int getEntityID() {
		return getFileID();
	}

	// ///////////////////////////////////
	// /////// OVERRIDES /////////////////
	// /////////////////////////////////

	public String getEntityName() {
		return DB_TABLE_NAME;
	}

	/**
	 * Six placeholders in column order; bindInsertStatement fills them by position 1 to 6, so the
	 * two must change together.
	 */
	public String getPrepareInsertSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO ").append(DB_TABLE_NAME).append("(")
				.append(col_fileID.name).append(",").append(col_sessionID.name)
				.append(",").append(col_title.name).append(",")
				.append(col_description.name).append(",")
				.append(col_fileUrl.name).append(",")
				.append(col_delete.name).append(") VALUES ").append("(?")
				.append(",?").append(",?").append(",?").append(",?")
				.append(",?").append(")");
		return sb.toString();
	}

	public void bindInsertStatement(IStatement st) {
		// Pre-increment makes the first bound index 1.
		int i = 0;
		try {
			st.bind(++i, getFileID());
			st.bind(++i, getSessionID());
			st.bind(++i, getTitle());
			st.bind(++i, getDescription());
			st.bind(++i, getFileUrl());
			// deleteMarker is written as 0 whatever the delete field holds, so an inserted row
			// starts unmarked.
			st.bind(++i,0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * fileID is the last placeholder because it belongs to the WHERE clause; the five SET values
	 * come first, matching bindUpdateStatement.
	 */
	public String getPrepareUpdateSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE ").append(DB_TABLE_NAME).append(" ").append("SET ")
				.append(" ").append(col_sessionID.name).append("=?").append(",")
				.append(col_title.name).append("=?").append(",")
				.append(col_description.name).append("=?").append(",")
				.append(col_fileUrl.name).append("=?").append(",")
				.append(col_delete.name).append("=?").append(" WHERE ")
				.append(col_fileID.name).append("=?");
		return sb.toString();
	}

	/**
	 * Values come from the passed entity, not from this object. entity must be a SessionFile, or
	 * the cast fails and the error is only printed.
	 */
	public void bindUpdateStatement(IStatement st, IEntityUpdatable entity) {
		try {
			SessionFile newFile = (SessionFile) entity;
			int i = 0;
			st.bind(++i, newFile.getSessionID());
			st.bind(++i, newFile.getTitle());
			st.bind(++i, newFile.getDescription());
			st.bind(++i, newFile.getFileUrl());
			// Writing 0 clears a mark set by getMarkForDeletionSQL, so an updated row survives
			// getMarkedForDeletionDeleteSQL.
			st.bind(++i, 0);
			st.bind(++i, newFile.getFileID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPrepareDeleteSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM ").append(DB_TABLE_NAME).append(" WHERE ")
				.append(col_fileID.name).append("=?");
		return sb.toString();
	}

	/**
	 * Only newEntity's file ID is bound, to the single placeholder.
	 */
	public void bindDeleteStatement(IStatement st, IEntityUpdatable newEntity) {
		try {
			SessionFile newFile = (SessionFile) newEntity;
			st.bind(1, newFile.getFileID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cursor's row must follow the DB_TABLE_SCHEMA column order, as SELECT * from the select
	 * helpers gives. A failed read leaves the fields set so far and is only printed.
	 */
	public void inflateFromCursor(ICursor cursor) {
		try {
			setFileID(cursor.getInteger(col_fileID.idx));
			setSessionID(cursor.getInteger(col_sessionID.idx));
			setTitle(cursor.getString(col_title.idx));
			setDescription(cursor.getString(col_description.idx));
			setFileUrl(cursor.getString(col_fileUrl.idx));
			setDelete(cursor.getInteger(col_delete.idx));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * optInt gives 0 and optString gives an empty string for a missing key, so partial JSON yields
	 * zeros and empty strings rather than failing. The superclass's inflateJSON runs after these
	 * fields are set.
	 */
	public void inflateJSON(JSONObject jsonObj) {
		this.setSessionID(jsonObj.optInt("SessionId"));
		this.setFileID(jsonObj.optInt("Id"));
		this.setTitle(jsonObj.optString("Title"));
		this.setDescription(jsonObj.optString("Description"));
		this.setFileUrl(jsonObj.optString("FileUrl"));
        super.inflateJSON(jsonObj);
	}

	/**
	 * Unlike getPrepareDeleteSQL, this writes the instance's ID straight into the text. For
	 * example, fileID 42 gives DELETE FROM SessionFiles WHERE fileID=42.
	 */
	public String getDeleteSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM ").append(DB_TABLE_NAME).append(" WHERE ")
				.append(col_fileID.name).append("=").append(this.getFileID());
		return sb.toString();
	}

	// ///////////////////////////////////
	// /////// STATIC ////////////////////
	// /////////////////////////////////
	public static String getSelectSQL() {
		// Lists every row, including marked ones, ordered by fileUrl.
		StringBuffer sb = new StringBuffer()
				.append("SELECT * FROM ")
				.append(DB_TABLE_NAME)
				.append(" ORDER BY ")
				.append(col_fileUrl.name)
				.append(" ASC");
		return sb.toString();
	}

	public static String getSelectSQL(int gID) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ").append(DB_TABLE_NAME).append(" WHERE ")
				.append(col_fileID.name).append("=").append(gID);
		return sb.toString();
	}
	
	/**
	 * Lists the rows of one session by title; sID 7 gives ... WHERE sessionID=7 ORDER BY title
	 * ASC.
	 */
	public static String getSelectBySessionSQL(int sID) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ").append(DB_TABLE_NAME).append(" WHERE ")
				.append(col_sessionID.name).append("=").append(sID).append(" ORDER BY ").append(col_title.name).append(" ASC");
		return sb.toString();
	}

	public static String getClearBySessionSQL(int id) {
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM ").append(DB_TABLE_NAME).append(" WHERE ")
				.append(col_sessionID.name).append("=").append(id);
		return sb.toString();
	}

	/**
	 * The count comes back in a column aliased q.
	 */
	public static String getCountSQL() {
		StringBuffer sb = new StringBuffer()
				.append("SELECT COUNT(*) as q FROM ").append(DB_TABLE_NAME);
		return sb.toString();
	}

	/**
	 * There is no WHERE clause, so every row is marked. Rows then inserted or updated get 0 again
	 * through the bind methods, and getMarkedForDeletionDeleteSQL removes the rest.
	 */
	public static String getMarkForDeletionSQL() {
		StringBuffer sb = new StringBuffer().append("UPDATE ")
				.append(DB_TABLE_NAME).append(" SET ").append(col_delete.name)
				.append(" = 1");
		return sb.toString();
	}

	public static String getMarkedForDeletionDeleteSQL() {
		StringBuffer sb = new StringBuffer().append("DELETE FROM ")
				.append(DB_TABLE_NAME).append(" WHERE ")
				.append(col_delete.name).append("=1");
		return sb.toString();
	}
	
	public int getFileID() {
		return fileID;
	}

	public void setFileID(int fileID) {
		this.fileID = fileID;
	}

	public int getSessionID() {
		return sessionID;
	}

	public void setSessionID(int sessionID) {
		this.sessionID = sessionID;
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

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public int getDelete() {
		return delete;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}
}
