/*
 * Maps one row of the Log table to an object and builds the SQL text used to create, fill, read
 * and prune that table. A new entry gets the current time and a level. It is then written either
 * by binding an IStatement prepared from getPrepareInsertSQL, or by handing out a list of Binder
 * objects with the same three positions. Rows come back through inflateFromCursor, which reads
 * columns by the fixed indexes in the Endesc fields, so queries must return columns in schema
 * order. Dates travel as ISO 8601 text produced and parsed by DateUtils.
 */
package com.bradetia.IMDRT.data.entity;

import com.bradetia.IMDRT.data.Binder;
import com.bradetia.IMDRT.data.Endesc;
import com.bradetia.IMDRT.data.IEntitySimple;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;
import com.bradetia.IMDRT.utils.DateUtils;

import java.util.Calendar;
import java.util.Vector;

import org.json.me.JSONObject;

public class Log implements IEntitySimple {

	public class LogLevels {
		public static final int out = 0xFFFFFFFF;
		public static final int Debug = 0x00;
		public static final int Error = 0x01;
	} 	
	
	public static String DB_TABLE_NAME = "Log";
	  
	/**
	 * Each Endesc holds the cursor index, column name and SQL type; the index must equal the
	 * column's position in DB_TABLE_SCHEMA because inflateFromCursor reads by it.
	 */
	public static Endesc	col_RID 	= new Endesc(0, "RID", 		"INTEGER PRIMARY KEY");
	public static Endesc 	col_log 	= new Endesc(1, "log", 		"TEXT");
	public static Endesc 	col_date 	= new Endesc(2, "date", 	"DATE");
	public static Endesc	col_level 	= new Endesc(3, "level", 	"INTEGER");
	
	private int RID;
	private String log;
	private Calendar date;
	private int level;
	
	public static String DB_TABLE_SCHEMA() 
	{
		// Yields CREATE TABLE 'Log' ( 'RID' INTEGER PRIMARY KEY,'log' TEXT,'date' DATE,'level'
		// INTEGER ).
		return new StringBuffer(
				"CREATE TABLE '")
				.append(DB_TABLE_NAME)			.append("' ( ")
				.append("'").append(col_RID.name)				.append("' ")	.append(col_RID.attr)		.append(",'")
				.append(col_log.name)			.append("' ")	.append(col_log.attr)		.append(",'")
				.append(col_date.name)			.append("' ")	.append(col_date.attr)		.append(",'")
				.append(col_level.name)			.append("' ")	.append(col_level.attr)		.append(" )")
				
				.toString();
	}

	public Log(String log, int level)
	{
		setLog(log);
		// Stamps the entry with the moment of construction, so the stored date is creation time
		// rather than the time of the insert.
		setDate(Calendar.getInstance());
		setLevel(level);
	}

	public Log(ICursor cursor) 
	{	
		inflateFromCursor(cursor);
	}
	
	public Log(JSONObject jsonObj)
	{
		inflateJSON(jsonObj);
	}
	
	public static String getPrepareInsertSQL()
	{
		// RID is left out of the column list, so the database assigns it as the INTEGER PRIMARY
		// KEY; the three placeholders are filled in the order log, date, level.
		return new StringBuffer(
				"INSERT INTO ").append(DB_TABLE_NAME).append("(")
				.append(col_log.name).append(",")
				.append(col_date.name).append(",")
				.append(col_level.name).append(") VALUES ")
				.append("(?,?,?")
				.append(")")
				.toString();
	}
	
	public void bindInsertStatement(IStatement st) 
	{
		// A failing bind is printed and swallowed, so the caller gets no exception and the
		// statement may be only partly bound.
		try {
			st.bind(1, getLog());
			st.bind(2, DateUtils.formatISO8601Date(getDate()));
			st.bind(3, getLevel());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Vector getPrepareInsertStatementBinders()
	{
		// Carries the same three values and positions as bindInsertStatement, with the date
		// already turned into text and each value tagged with its bind type.
		Vector binders = new Vector();
		binders.addElement(new Binder(1, getLog(), Binder.BindValueTypes._String));
		binders.addElement(new Binder(2, DateUtils.formatISO8601Date(getDate()), Binder.BindValueTypes._String));
		binders.addElement(new Binder(3, getLevel(), Binder.BindValueTypes._int));
		return binders;
	}

	public void inflateFromCursor(ICursor cursor) 
	{
		try {
			// Any exception stops the remaining reads and leaves later fields as they were; the
			// date text is parsed with the same DateUtils format used on insert.
			this.setRID(cursor.getInteger(col_RID.idx));
			this.setLog(cursor.getString(col_log.idx));
			this.setDate(DateUtils.parseISO8601Date(cursor.getString(col_date.idx)));
			this.setLevel(cursor.getInteger(col_level.idx));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void inflateJSON(JSONObject jsonObj) 
	{
	}

	public String getDeleteSQL() 
	{
		// Deletes by RID, which only inflateFromCursor sets; an entry built from text and level
		// still has RID 0.
		return new StringBuffer(
				"DELETE FROM ")
				.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_RID.name).append("=").append(this.getRID())
				.toString();
	}
	
	public static String getSelectSQL()
	{
		return new StringBuffer(
				"SELECT * FROM ")
				.append(DB_TABLE_NAME)
				.toString();
		
	}

	/**
	 * A limit of zero or less omits the LIMIT clause; for example level 1 and limit 50 give SELECT
	 * * FROM Log WHERE level=1 ORDER BY RID ASC, date ASC LIMIT 50.
	 */
	public static String getSelectSQL(int level, int limit) {
		return new StringBuffer(
				"SELECT * FROM ")
				.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_level.name)	.append("=")	.append(level)
				.append(" ORDER BY ")
				.append(col_RID.name)	.append(" ASC")
				.append(", ")
				.append(col_date.name).append(" ASC")
				.append((limit > 0) ? (new StringBuffer(" LIMIT ").append(limit).toString()) : "")
				.toString();
	}
	
	public static String getClearSQL()
	{
		return new StringBuffer(
				"DELETE FROM ")
				.append(DB_TABLE_NAME)
				.toString();
	}
	
	public static String getDeleteOld() 
	{
		// The cutoff is the current time moved by -100 through DateUtils.CalendarAddMDay, then
		// compared as quoted text with the stored date, so both sides rely on the same ISO 8601
		// formatting.
		Calendar c = Calendar.getInstance();
		DateUtils.CalendarAddMDay(c, -100);
		
		return new StringBuffer(
				"DELETE FROM ")
				.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_date.name)	.append("<").append("\"").append(DateUtils.formatISO8601Date(c)).append("\"")
				.toString();
	}
	
	public void setLog(String log) {
		this.log = log;
	}

	public String getLog() {
		return log;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public Calendar getDate() {
		return date;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setRID(int rID) {
		RID = rID;
	}

	public int getRID() {
		return RID;
	}
	
}
