/*
 * Records the local file name that each remote URL is saved under, and builds the SQL for that
 * table. It also builds SQL that finds which image URLs of Event, Person, Plan and Partner rows
 * still need downloading, and which saved files no row uses any more. calcFileName derives the
 * name from the URL, so setUrl must come first. The insert binds only name and url, leaving RID
 * out. getClearWhereSQL is shared by getClearSelectSQL and getClearDeleteSQL so both match the
 * same rows, and getFileListToDownloadSQL returns rows in this table's rid, name, url column
 * order.
 */
package com.bradetia.IMDRT.data.entity;

import com.bradetia.IMDRT.data.Binder;
import com.bradetia.IMDRT.data.Endesc;
import com.bradetia.IMDRT.data.IEntitySimple;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;

import java.util.Vector;

public class FileData implements IEntitySimple {
	
	public static String DB_TABLE_NAME = "FileData";
	
	/**
	 * RID is left out of getPrepareInsertSQL and the insert binds, so an object's RID is never
	 * written by an insert.
	 */
	public static Endesc col_RID = new Endesc(0, "RID", "INTEGER PRIMARY KEY");
	public static Endesc col_name = new Endesc(1, "_name", "TEXT");
	public static Endesc col_url = new Endesc(2, "_url", "TEXT");
	
	/**
	 * Put in front of every name calcFileName builds.
	 */
	static final String _PREFIX = "MDRTF_";
	
	public static String DB_TABLE_SCHEMA()
	{
		StringBuffer sb = new StringBuffer("CREATE TABLE '");
		sb.append(DB_TABLE_NAME).append("' ( ");
		
		sb.append("'").append(col_RID.name).append("' ").append(col_RID.attr);
		sb.append(",'").append(col_name.name).append("' ").append(col_name.attr);
		sb.append(",'").append(col_url.name).append("' ").append(col_url.attr);
		
		sb.append(" )");
		return sb.toString();
	}

	/**
	 * Takes the text after the last '/' of url, or the whole url when it has none, and prefixes
	 * it. A url containing thumb/ also gets thumb in its name, so a thumbnail and a full image
	 * with the same file name get different names: img/thumb/a.jpg gives MDRTF_thumba.jpg,
	 * img/a.jpg gives MDRTF_a.jpg. A null url throws NullPointerException.
	 */
	public void calcFileName()
	{
		String file = url.substring(url.lastIndexOf('/') + 1);
		setName(new StringBuffer(FileData._PREFIX).append(file).toString());
		if(url.indexOf("thumb/") > -1)
		{
			setName(new StringBuffer(FileData._PREFIX).append("thumb").append(file).toString());
		}
	}
	private int RID;
	private String name;
	private String url;

	public FileData(ICursor cursor)
	{
		inflateFromCursor(cursor);
	}
	
	/**
	 * inflateJSON has an empty body, so an object built this way keeps RID 0 and null name and
	 * url.
	 */
	public FileData(org.json.me.JSONObject jsonObj)
	{
		inflateJSON(jsonObj);
	}
	
	public static String getPrepareInsertSQL()
	{
		StringBuffer result = new StringBuffer();
		result.append("INSERT INTO ").append(DB_TABLE_NAME).append("(");

		result.append(col_name.name).append(",");
		result.append(col_url.name);
		
		result.append(") VALUES ");
		result.append("(?");
		
		result.append(",?");
		
		result.append(")");
		
		return result.toString();
	}
	
	/**
	 * Positions 1 and 2 match the name, url column order of getPrepareInsertSQL.
	 */
	public  void bindInsertStatement(IStatement st)
	{
		try {
			st.bind(1, getName());
			st.bind(2, getUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same two values and positions as bindInsertStatement, returned as Binder objects typed as
	 * strings instead of being bound directly.
	 */
	public  Vector getPrepareInsertStatementBinders() {
		
		Vector binders = new Vector();
		int i = 0;

		binders.addElement(new Binder(++i, getName(), Binder.BindValueTypes._String));
		binders.addElement(new Binder(++i, getUrl(), Binder.BindValueTypes._String));
		
		return binders;
	}
	
	/**
	 * Reads RID, name and url at their Endesc idx positions, which fits SELECT * on this table and
	 * also the rid, name, url columns of getFileListToDownloadSQL.
	 */
	public  void inflateFromCursor(ICursor cursor)
	{
    	try
    	{
    		setRID(cursor.getInteger(col_RID.idx));
    		setName(cursor.getString(col_name.idx));
    		setUrl(cursor.getString(col_url.idx));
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
	 * Deletes only the row with this object's RID, which stays 0 unless it was read from a row or
	 * set.
	 */
	public  String getDeleteSQL()
	{
		StringBuffer result = new StringBuffer("DELETE FROM ");
		result.append(DB_TABLE_NAME).append(" WHERE ").append(col_RID.name).append("=").append(getRID());
		return result.toString();
	}
	
	public static String getSelectSQL()
	{
		StringBuffer result = new StringBuffer("SELECT * FROM ");
		result.append(DB_TABLE_NAME);
		return result.toString();
	}
	
	/**
	 * Unlike the count queries of the other entities, the count column here has no alias.
	 */
	public static String getCountSQL()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT Count(*) FROM ").append(DB_TABLE_NAME);
		return sb.toString();
	}
	
	/**
	 * Removes every FileData row whose url none of the checked columns still holds.
	 */
	public static String getClearDeleteSQL()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM ").append(DB_TABLE_NAME);
		sb.append(FileData.getClearWhereSQL());
		return sb.toString();
	}
	
	/**
	 * Same filter as getClearDeleteSQL, so it lists the rows that delete would remove, as long as
	 * the referencing tables don't change between the two calls.
	 */
	public static String getClearSelectSQL()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ").append(DB_TABLE_NAME);
		sb.append(FileData.getClearWhereSQL());
		return sb.toString();
	}

	/**
	 * Builds eight NOT EXISTS tests, one per URL column: imageUrl and thumbImageUrl of Event, Plan
	 * and Partner, and photoUrl and thumbPhotoUrl of Person. A row passes only if none of them
	 * holds its url. The url column name is left unqualified inside each sub-select, so it refers
	 * to the outer FileData row only while the sub-selected table has no column of that name. The
	 * text starts with a space and WHERE, so it is appended straight after the table name.
	 */
	public static String getClearWhereSQL()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(" WHERE NOT EXISTS(  SELECT 1 FROM ").append(Event.DB_TABLE_NAME).append(" WHERE ").append(Event.col_imageUrl.name).append("=").append(col_url.name).append(" )");
		sb.append(" AND NOT EXISTS( ");
		sb.append(" SELECT 1 FROM ").append(Event.DB_TABLE_NAME).append(" WHERE ").append(Event.col_thumbImageUrl.name).append("=").append(col_url.name).append(" )");
		
		sb.append(" AND NOT EXISTS( ");
		sb.append(" SELECT 1 FROM ").append(Person.DB_TABLE_NAME).append(" WHERE ").append(Person.col_photoUrl.name).append("=").append(col_url.name).append(" )");
		sb.append(" AND NOT EXISTS( ");
		sb.append(" SELECT 1 FROM ").append(Person.DB_TABLE_NAME).append(" WHERE ").append(Person.col_thumbPhotoUrl.name).append("=").append(col_url.name).append(" )");
		
		
		sb.append(" AND NOT EXISTS( ");
		sb.append(" SELECT 1 FROM ").append(Plan.DB_TABLE_NAME).append(" WHERE ").append(Plan.col_imageUrl.name).append("=").append(col_url.name).append(" )");
		sb.append(" AND NOT EXISTS( ");
		sb.append(" SELECT 1 FROM ").append(Plan.DB_TABLE_NAME).append(" WHERE ").append(Plan.col_thumbImageUrl.name).append("=").append(col_url.name).append(" )");
		
		sb.append(" AND NOT EXISTS( ");
		sb.append(" SELECT 1 FROM ").append(Partner.DB_TABLE_NAME).append(" WHERE ").append(Partner.col_imageUrl.name).append("=").append(col_url.name).append(" )");
		sb.append(" AND NOT EXISTS( ");
		sb.append(" SELECT 1 FROM ").append(Partner.DB_TABLE_NAME).append(" WHERE ").append(Partner.col_thumbImageUrl.name).append("=").append(col_url.name).append(" )");
		
		return sb.toString();
	}
	
	/**
	 * Joins five selects, one each for Event thumbImageUrl, Event imageUrl, Partner thumbImageUrl,
	 * Person thumbPhotoUrl and Plan imageUrl. Each keeps a URL only when no FileData row has it,
	 * it is neither NULL nor empty, and no DownloadingFiles row has it either.
	 */
	public static String getFileListToDownloadSQL()
	{
		StringBuffer sb = new StringBuffer();
		// The -1 and 'name' literals fill the rid and name slots so each row has this table's
		// column order; the name slot holds the literal text name, and calcFileName can derive a
		// real one from url.
		sb.append(" SELECT -1 as rid, 'name' as name, ").append(Event.col_thumbImageUrl.name).append(" as url ");
		sb.append(" FROM ").append(Event.DB_TABLE_NAME).append(" x");
		sb.append(" LEFT JOIN ").append(FileData.DB_TABLE_NAME).append(" fd ON fd.").append(FileData.col_url.name).append("=x.").append(Event.col_thumbImageUrl.name);
		// After the LEFT JOIN, fd.RID IS NULL means no FileData row matched the url. The >'' test
		// drops NULL and empty values, since NULL>'' is not true and ''>'' is false.
		sb.append(" WHERE (fd.").append(FileData.col_RID.name).append(" IS NULL) AND ").append(Event.col_thumbImageUrl.name).append(">''");
		sb.append(" AND NOT EXISTS (SELECT 1 FROM ").append(DownloadingFiles.DB_TABLE_NAME).append(" df ");
		sb.append("WHERE df.").append(DownloadingFiles.col_URL.name).append("=x.").append(Event.col_thumbImageUrl.name).append(")");

		// UNION ALL keeps duplicates, so a URL used by two rows or two columns is returned once
		// per use.
		sb.append(" UNION ALL ");

		sb.append(" SELECT -1 as rid, 'name' as name, ").append(Event.col_imageUrl.name).append(" as url ");
		sb.append(" FROM ").append(Event.DB_TABLE_NAME).append(" x");
		sb.append(" LEFT JOIN ").append(FileData.DB_TABLE_NAME).append(" fd ON fd.").append(FileData.col_url.name).append("=x.").append(Event.col_imageUrl.name);
		sb.append(" WHERE (fd.").append(FileData.col_RID.name).append(" IS NULL) AND ").append(Event.col_imageUrl.name).append(">''");
		sb.append(" AND NOT EXISTS (SELECT 1 FROM ").append(DownloadingFiles.DB_TABLE_NAME).append(" df ");
		sb.append("WHERE df.").append(DownloadingFiles.col_URL.name).append("=x.").append(Event.col_imageUrl.name).append(")");

		sb.append(" UNION ALL ");

		sb.append(" SELECT -1 as rid, 'name' as name, ").append(Partner.col_thumbImageUrl.name).append(" as url ");
		sb.append(" FROM ").append(Partner.DB_TABLE_NAME).append(" x");
		sb.append(" LEFT JOIN ").append(FileData.DB_TABLE_NAME).append(" fd ON fd.").append(FileData.col_url.name).append("=x.").append(Partner.col_thumbImageUrl.name);
		sb.append(" WHERE (fd.").append(FileData.col_RID.name).append(" IS NULL) AND ").append(Partner.col_thumbImageUrl.name).append(">''");
		sb.append(" AND NOT EXISTS (SELECT 1 FROM ").append(DownloadingFiles.DB_TABLE_NAME).append(" df ");
		sb.append("WHERE df.").append(DownloadingFiles.col_URL.name).append("=x.").append(Partner.col_thumbImageUrl.name).append(")");
		
		sb.append(" UNION ALL ");

		sb.append(" SELECT -1 as rid, 'name' as name, ").append(Person.col_thumbPhotoUrl.name).append(" as url ");
		sb.append(" FROM ").append(Person.DB_TABLE_NAME).append(" x");
		sb.append(" LEFT JOIN ").append(FileData.DB_TABLE_NAME).append(" fd ON fd.").append(FileData.col_url.name).append("=x.").append(Person.col_thumbPhotoUrl.name);
		sb.append(" WHERE (fd.").append(FileData.col_RID.name).append(" IS NULL) AND ").append(Person.col_thumbPhotoUrl.name).append(">''");
		sb.append(" AND NOT EXISTS (SELECT 1 FROM ").append(DownloadingFiles.DB_TABLE_NAME).append(" df ");
		sb.append("WHERE df.").append(DownloadingFiles.col_URL.name).append("=x.").append(Person.col_thumbPhotoUrl.name).append(")");
		
		sb.append(" UNION ALL ");

		sb.append(" SELECT -1 as rid, 'name' as name, ").append(Plan.col_imageUrl.name).append(" as url ");
		sb.append(" FROM ").append(Plan.DB_TABLE_NAME).append(" x");
		sb.append(" LEFT JOIN ").append(FileData.DB_TABLE_NAME).append(" fd ON fd.").append(FileData.col_url.name).append("=x.").append(Plan.col_imageUrl.name);
		sb.append(" WHERE (fd.").append(FileData.col_RID.name).append(" IS NULL) AND ").append(Plan.col_imageUrl.name).append(">''");
		sb.append(" AND NOT EXISTS (SELECT 1 FROM ").append(DownloadingFiles.DB_TABLE_NAME).append(" df ");
		sb.append("WHERE df.").append(DownloadingFiles.col_URL.name).append("=x.").append(Plan.col_imageUrl.name).append(")");
		
		return sb.toString();
	}
	
	
	public int getRID() {
		return RID;
	}

	public void setRID(int rID) {
		RID = rID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The downloaded file names of an entity's image and thumbnail URL columns, as _ifn and _tifn,
	 * for a select over the entity's table under the given alias. Scalar sub-selects are used
	 * instead of joins, so a URL stored twice here does not repeat the entity's row.
	 */
	public static String getFileNameColumnsSQL(String alias, String imageUrlColumn, String thumbUrlColumn)
	{
		// The text begins with a comma so it follows an existing select list; when no FileData row
		// has the URL, that column is NULL.
		return new StringBuffer(", (SELECT FD.").append(col_name.name)
				.append(" FROM ").append(DB_TABLE_NAME).append(" FD WHERE FD.")
				.append(col_url.name).append("=").append(alias).append(".").append(imageUrlColumn)
				.append(" LIMIT 1) as _ifn")
				.append(", (SELECT FDT.").append(col_name.name)
				.append(" FROM ").append(DB_TABLE_NAME).append(" FDT WHERE FDT.")
				.append(col_url.name).append("=").append(alias).append(".").append(thumbUrlColumn)
				.append(" LIMIT 1) as _tifn")
				.toString();
	}
}
