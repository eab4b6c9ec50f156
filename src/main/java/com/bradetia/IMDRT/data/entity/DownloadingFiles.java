/*
 * Records URLs with a timestamp in a two-column DownloadingFiles table. An insert stores the URL
 * together with the current time, and rows are removed either by URL or once they are older than
 * twenty minutes. The cursor and JSON fill methods are empty, so only the setters give an object
 * data.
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

public class DownloadingFiles  implements IEntitySimple {
	private String URL;
	private Calendar date;

	public static String DB_TABLE_NAME = "DownloadingFiles";
	public static String DB_TABLE_SCHEMA(){
		return new StringBuffer("CREATE TABLE '")
				.append(DB_TABLE_NAME)
				.append("' ( ")
				.append(" '")
				.append(col_URL.name)
				.append("' ").append(col_URL.attr)
				.append(",'")
				.append(col_date.name)
				.append("' ").append(col_date.attr)
				.append(" )")
				.toString();
	}

	public static Endesc col_URL =new Endesc(0,"URL","TEXT");
	public static Endesc col_date =new Endesc(1,"date","TEXT");

	public DownloadingFiles() {

	}
	public DownloadingFiles( ICursor cu) {
		inflateFromCursor(cu);
	}

	public DownloadingFiles( JSONObject json) {
		inflateJSON(json);
	}

	public static String getPrepareInsertSQL()
	{
		return new StringBuffer("INSERT INTO ")
				.append(DB_TABLE_NAME)
				.append("(")
				.append(col_URL.name)
				.append(",")
				.append(col_date.name)
				.append(") VALUES ")
				.append("(?,?")
				.append(")")
				.toString();
	}

	public void bindInsertStatement(IStatement st)
	{
		try
		{
			st.bind(1, getUrl());
			// Binds the current time, not the date field, so setDate has no effect on what is
			// inserted.
			st.bind(2, DateUtils.formatISO8601Date(Calendar.getInstance()));

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public Vector getPrepareInsertStatementBinders()
	{
		Vector binders = new Vector();
		binders.addElement (new Binder(1,getUrl(), Binder.BindValueTypes._String));
		// The timestamp is taken when the binders are built, not when they are applied.
		binders.addElement   (new Binder(2,DateUtils.formatISO8601Date(Calendar.getInstance()), Binder.BindValueTypes._String));
		return  binders;
	}

	/**
	 * Empty, so an object built from a cursor or JSON keeps a null URL and date.
	 */
	public void inflateFromCursor(ICursor cu) {

	}

	public void inflateJSON(JSONObject json){

	}

	/**
	 * Each double quote is doubled so the URL stays inside the quoted literal; a"b becomes "a""b".
	 * A null URL is appended by StringBuffer as the text null, giving URL="null".
	 */
	public static String getDeleteSQL(String url) {
		// double embedded quotes so the url stays inside the quoted literal
		StringBuffer escaped = new StringBuffer();
		if (url != null) {
			for (int i = 0; i < url.length(); i++) {
				char c = url.charAt(i);
				if (c == '"')
					escaped.append('"');
				escaped.append(c);
			}
		} else {
			escaped.append(url);
		}
		return new StringBuffer()
				.append("DELETE FROM ")
				.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_URL.name)
				.append("=\"")
				.append(escaped.toString())
				.append("\"")
				.toString();
	}

	/**
	 * Cuts off at twenty minutes before now and compares the stored date text with the formatted
	 * cutoff as strings, so older entries sort before it only if both use the same format.
	 */
	public static String getDeleteOldSQL() {
		Calendar cal = Calendar.getInstance();
		DateUtils.CalendarAddMinute(cal,-20);
		return new StringBuffer()
				.append("DELETE FROM ")
				.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_date.name)
				.append("<\"")
				.append( DateUtils.formatISO8601Date(cal))
				.append("\"")
				.toString();
	}

	public void setURL(String url) {
		URL=url;
	}
	public String getUrl() {
		return URL;
	}
	public void setDate(Calendar date) {
		this.date = date;
	}
	public Calendar getDate() {
		return date;
	}
}
