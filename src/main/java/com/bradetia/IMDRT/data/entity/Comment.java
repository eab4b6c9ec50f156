/*
 * Maps a comment record to the Comments table and builds every SQL string used for it. The static
 * col_* descriptors are the single source of column names, types and cursor positions, and all
 * builders read them together with DB_TABLE_NAME. A row enters either from JSON (inflateJSON) or
 * from a cursor (inflateFromCursor). It is written back through a prepared insert or update whose
 * placeholder order must match the bind methods. The bulk delete-marker statements and the ID
 * replacement act on the whole table by plain string SQL.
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

public class Comment  implements IEntitySimple {
	/**
	 * IDs start at -1, the same default inflateJSON uses for missing keys.
	 */
	private int commentID =-1;
	private int eventID =-1;
	private int sessionID =-1;
	private int speakerID =-1;
	private int partnerID =-1;
	private String text;
	private Calendar date;
	private String name;
	/**
	 * Filled only from JSON; no column stores it.
	 */
	public boolean isDeleted;
	public String deviceID;

	/**
	 * Stored as 1 or 0 in the dirty column. A cursor value other than 1 reads back as false.
	 */
	private boolean dirty=false;
	private long dateMS = 0;

	/**
	 * Mirrors the deleteMarker column. Only inflateFromCursor sets it from data, and insert and
	 * update always write 0.
	 */
	private int delete =0;
	public static String DB_TABLE_NAME = "Comments";
	/**
	 * Yields CREATE TABLE 'Comments' ( 'commentID' INTEGER,'eventID' INTEGER, … ,'deleteMarker'
	 * INTEGER ) in the same order as the idx values, so SELECT * rows line up with the cursor
	 * indexes. No key or uniqueness constraint is declared.
	 */
	public static String DB_TABLE_SCHEMA(){
		return new StringBuffer("CREATE TABLE '")
				.append(DB_TABLE_NAME)
				.append("' ( ")
				.append(" '")
				.append(col_commentID.name)
				.append("' ").append(col_commentID.attr)
				.append(",'")
				.append(col_eventID.name)
				.append("' ").append(col_eventID.attr)
				.append(",'")
				.append(col_sessionID.name)
				.append("' ").append(col_sessionID.attr)
				.append(",'")
				.append(col_speakerID.name)
				.append("' ").append(col_speakerID.attr)
				.append(",'")
				.append(col_partnerID.name)
				.append("' ").append(col_partnerID.attr)
				.append(",'")
				.append(col_text.name)
				.append("' ").append(col_text.attr)
				.append(",'")
				.append(col_date.name)
				.append("' ").append(col_date.attr)
				.append(",'")
				.append(col_name.name)
				.append("' ").append(col_name.attr)
				.append(",'")
				.append(col_dirty.name)
				.append("' ").append(col_dirty.attr)
				.append(",'")
				.append(col_dateMS.name)
				.append("' ").append(col_dateMS.attr)
				.append(",'")
				.append(col_delete.name)
				.append("' ").append(col_delete.attr)
				.append(" )")
				.toString();
	}

	/**
	 * Each idx is the cursor position inflateFromCursor reads. Adding a column needs the schema,
	 * insert, update, binders and this numbering changed together.
	 */
	public static Endesc col_commentID =new Endesc(0,"commentID","INTEGER");
	public static Endesc col_eventID =new Endesc(1,"eventID","INTEGER");
	public static Endesc col_sessionID =new Endesc(2,"sessionID","INTEGER");
	public static Endesc col_speakerID =new Endesc(3,"speakerID","INTEGER");
	public static Endesc col_partnerID =new Endesc(4,"partnerID","INTEGER");
	public static Endesc col_text=new Endesc(5,"text","TEXT");
	public static Endesc col_date =new Endesc(6,"date","TEXT");
	public static Endesc col_name=new Endesc(7,"name","TEXT");
	public static Endesc col_dirty=new Endesc(8,"dirty","INTEGER");
	public static Endesc col_dateMS=new Endesc(9,"dateMS","LONG");
	/**
	 * The column name is deleteMarker even though the field is delete.
	 */
	public static Endesc col_delete=new Endesc(10,"deleteMarker","INTEGER");

	public Comment( ICursor cu) {
		inflateFromCursor(cu);
	}

	public Comment( JSONObject json) {
		inflateJSON(json);
	}

	/**
	 * The flag is ignored; the object keeps its defaults (IDs -1, not dirty, dateMS 0, null text,
	 * date and name).
	 */
	public Comment(boolean b)
	{

	}

	/**
	 * Lists the 11 columns in schema order followed by 11 placeholders. bindInsertStatement and
	 * getPrepareInsertStatementBinders fill positions 1 to 11 in the same order.
	 */
	public static String getPrepareInsertSQL()
	{
		return new StringBuffer("INSERT INTO ")
				.append(DB_TABLE_NAME)
				.append("(")
				.append(col_commentID.name)
				.append(",")
				.append(col_eventID.name)
				.append(",")
				.append(col_sessionID.name)
				.append(",")
				.append(col_speakerID.name)
				.append(",")
				.append(col_partnerID.name)
				.append(",")
				.append(col_text.name)
				.append(",")
				.append(col_date.name)
				.append(",")
				.append(col_name.name)
				.append(",")
				.append(col_dirty.name)
				.append(",")
				.append(col_dateMS.name)
				.append(",")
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
				.append(")")
				.toString();
	}

	public void bindInsertStatement(IStatement st)
	{
        // Pre-increment makes the first bind use position 1, since placeholders are 1-based.
        int place=0;
		try
		{
			// If a bind throws, the stack trace is printed and every later placeholder stays
			// unbound.
			st.bind(++place, getCommentID());
			st.bind(++place, getEventID());
			st.bind(++place, getSessionID());
			st.bind(++place, getSpeakerID());
			st.bind(++place, getPartnerID());
			st.bind(++place, getText());
			st.bind(++place, DateUtils.formatISO8601Date(getDate()));
			st.bind(++place, getName());
			st.bind(++place, isDirty() ? 1 : 0);
			st.bind(++place, getDateMS());
			// deleteMarker is always written as 0, so a freshly inserted row survives
			// getMarkedForDeletionDeleteSQL.
			st.bind(++place, 0);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Produces the same 11 values as bindInsertStatement but as Binder objects with fixed
     * positions. The date string and the other values are captured now, so edits to this Comment
     * after the call do not change what is bound.
     */
    public Vector getPrepareInsertStatementBinders()
    {
        Vector binders = new Vector();
        binders.addElement(new Binder(1,getCommentID(), Binder.BindValueTypes._int));
        binders.addElement(new Binder(2, getEventID(), Binder.BindValueTypes._int));
        binders.addElement(new Binder(3, getSessionID(), Binder.BindValueTypes._int));
        binders.addElement(new Binder(4, getSpeakerID(), Binder.BindValueTypes._int));
        binders.addElement(new Binder(5, getPartnerID(), Binder.BindValueTypes._int));
        binders.addElement(new Binder(6, getText(), Binder.BindValueTypes._String));
        binders.addElement(new Binder(7, DateUtils.formatISO8601Date(getDate()), Binder.BindValueTypes._String));
        binders.addElement(new Binder(8, getName(), Binder.BindValueTypes._String));
        binders.addElement(new Binder(9, isDirty() ? 1 : 0, Binder.BindValueTypes._int));
        binders.addElement(new Binder(10,getDateMS(), Binder.BindValueTypes._long));
        binders.addElement(new Binder(11,0, Binder.BindValueTypes._int));
        return  binders;
    }

	/**
	 * Sets 10 columns and matches on commentID, so the ID is the 11th placeholder and must be
	 * bound last.
	 */
	public static String getPrepareUpdateSQL()
	{
		return new StringBuffer("UPDATE ").
				append(DB_TABLE_NAME)
				.append(" ")
				.append("SET ")
				.append(" ")
				.append(col_eventID.name)
				.append("=?")
				.append(",")
				.append(col_sessionID.name)
				.append("=?")
				.append(",")
				.append(col_speakerID.name)
				.append("=?")
				.append(",")
				.append(col_partnerID.name)
				.append("=?")
				.append(",")
				.append(col_text.name)
				.append("=?")
				.append(",")
				.append(col_date.name)
				.append("=?")
				.append(",")
				.append(col_name.name)
				.append("=?")
				.append(",")
				.append(col_dirty.name)
				.append("=?")
				.append(",")
				.append(col_dateMS.name)
				.append("=?")
				.append(",")
				.append(col_delete.name)
				.append("=?")
				.append(" WHERE ")
				.append(col_commentID.name)
				.append("=?")
				.toString();
	}

	/**
	 * Static: every value, including the WHERE ID, comes from newComment. deleteMarker is reset to
	 * 0 as in the insert.
	 */
	public static void bindUpdateStatement (IStatement st , Comment newComment)
	{
        int place=0;
		try
		{
			st.bind(++place, newComment.getEventID());
			st.bind(++place, newComment.getSessionID());
			st.bind(++place, newComment.getSpeakerID());
			st.bind(++place, newComment.getPartnerID());
			st.bind(++place, newComment.getText());

			st.bind(++place, DateUtils.formatISO8601Date(newComment.getDate()));
			st.bind(++place, newComment.getName());
			st.bind(++place, newComment.isDirty() ? 1 : 0);

			st.bind(++place, newComment.getDateMS());
			st.bind(++place, 0);
			st.bind(++place, newComment.getCommentID());

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String getPrepareDeleteSQL()
	{
		return new StringBuffer("DELETE FROM ")
				.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_commentID.name)
				.append("=?")
				.toString();
	}

	/**
	 * Despite being an instance method, it binds the ID of newcomm, not of this object, into the
	 * single placeholder of getPrepareDeleteSQL.
	 */
	public void bindDeleteStatement (IStatement st, Comment newcomm)
	{
		try
		{
			st.bind(1, newcomm.getCommentID());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads by col_*.idx, so the cursor must return columns in schema order, as SELECT * does
	 * here. If a read fails, the fields set before it keep their new values and the rest keep
	 * their old ones.
	 */
	public void inflateFromCursor(ICursor cu) {
		try {
			this.setCommentID(cu.getInteger(col_commentID.idx));
			this.setEventID(cu.getInteger(col_eventID.idx));
			this.setSessionID(cu.getInteger(col_sessionID.idx));
			this.setSpeakerID(cu.getInteger(col_speakerID.idx));
			this.setPartnerID(cu.getInteger(col_partnerID.idx));
			this.setText(cu.getString(col_text.idx));
			this.setDate(DateUtils.parseISO8601Date(cu.getString(col_date.idx)));
			this.setName(cu.getString(col_name.idx));
			this.setDirty(cu.getInteger(col_dirty.idx) == 1);
			this.setDateMS(cu.getLong(col_dateMS.idx));
			this.setDelete(cu.getInteger(col_delete.idx));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Missing keys give IDs -1, empty text and name, dateMS 0 and isDeleted false. The date comes
	 * from UpdatedOn. dirty and delete are not touched, so an object built from JSON keeps dirty
	 * false and delete 0.
	 */
	public void inflateJSON(JSONObject json){
		this.setCommentID(json.optInt("Id", -1));
		this.setEventID(json.optInt("EventId",-1));
		this.setSessionID(json.optInt("SessionId", -1));
		this.setSpeakerID(json.optInt("SpeakerId", -1));
		this.setPartnerID(json.optInt("PartnerId", -1));
		this.setText(json.optString("Text", ""));
		this.setDate(DateUtils.parseMSEvilDate(json.optString("UpdatedOn")));
		this.setName(json.optString("Name", ""));
		this.setDateMS(json.optLong("UpdatedMs", 0));
		this.isDeleted = json.optBoolean("IsDeleted");
	}

	/**
	 * Embeds the ID directly; for commentID 42 this gives DELETE FROM Comments WHERE commentID=42.
	 */
	public String getDeleteSQL() {
		return new StringBuffer()
				.append("DELETE FROM ")
				.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_commentID.name)
				.append("=")
				.append(getCommentID())
				.toString();
	}

	/**
	 * Orders by the stored date text, not by dateMS.
	 */
	public static String getSelectSQL(){
		return new StringBuffer()
				.append("SELECT * FROM ")
				.append(DB_TABLE_NAME)
				.append(" ORDER BY ")
				.append(col_date.name)
				.append(" ASC")
				.toString();
	}

	/**
	 * Filters on commentID, so it returns at most the rows sharing that ID.
	 */
	public static String getSelectSQL(int gID){
		return new StringBuffer()
				.append("SELECT * FROM ")
				.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_commentID.name)
				.append("=")
				.append(gID)
				.toString();
	}

	/**
	 * Newest first by date text; the speaker, session and partner variants below differ only in
	 * the filtered column.
	 */
	public static String getSelectByEventSQL(int gID){
		return new StringBuffer()
				.append("SELECT * FROM ")
				.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_eventID.name)
				.append("=")
				.append(gID)
				.append(" ORDER BY ")
				.append(col_date.name)
				.append(" DESC")
				.toString();
	}

	public static String getSelectBySessionSQL(int sID){
		return new StringBuffer()
				.append("SELECT * FROM ")
				.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_sessionID.name)
				.append("=")
				.append(sID)
				.append(" ORDER BY ")
				.append(col_date.name)
				.append(" DESC")
				.toString();
	}

	public static String getSelectBySpeakerSQL(int sID){
		return new StringBuffer()
				.append("SELECT * FROM ")
				.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_speakerID.name)
				.append("=")
				.append(sID)
				.append(" ORDER BY ")
				.append(col_date.name)
				.append(" DESC")
				.toString();
	}

	public static String getSelectByPartnerSQL(int pID){
		return new StringBuffer()
				.append("SELECT * FROM ")
				.append(DB_TABLE_NAME)
				.append(" WHERE ")
				.append(col_partnerID.name)
				.append("=")
				.append(pID)
				.append(" ORDER BY ")
				.append(col_date.name)
				.append(" DESC")
				.toString();
	}

	/**
	 * The count is aliased q, so callers read the column q.
	 */
	public static String getCountSQL(){
		return new StringBuffer()
				.append("SELECT COUNT(*) as q FROM ")
				.append(DB_TABLE_NAME)
				.toString();
	}

	/**
	 * Has no WHERE clause, so it marks every row. Insert and update both write deleteMarker 0, so
	 * after this runs, rows written again keep 0, and getMarkedForDeletionDeleteSQL removes only
	 * those that were not written again.
	 */
	public static String getMarkForDeletionSQL(){
		StringBuffer sb=new StringBuffer();
		sb.append("UPDATE ");
		sb.append(DB_TABLE_NAME);
		sb.append(" SET ");
		sb.append(col_delete.name);
		sb.append(" = 1");
		return sb.toString();
	}

	public static String getMarkedForDeletionDeleteSQL(){
		StringBuffer sb=new StringBuffer();
		sb.append("DELETE FROM ");
		sb.append(DB_TABLE_NAME);
		sb.append(" WHERE ");
		sb.append(col_delete.name);
		sb.append("=1");
		return sb.toString();
	}

	/**
	 * Rewrites one ID in place; newID 120 and tempID -5 give UPDATE Comments SET commentID=120
	 * WHERE commentID=-5.
	 */
	public static String getReplaceIdsSQL(int newID , int tempID)
	{
		StringBuffer sb=new StringBuffer();
		sb.append("UPDATE ");
		sb.append(DB_TABLE_NAME);
		sb.append(" SET ");
		sb.append(col_commentID.name);
		sb.append('=');
		sb.append(newID);
		sb.append(" WHERE ");
		sb.append(col_commentID.name);
		sb.append('=');
		sb.append(tempID);
		return sb.toString();
	}

	/**
	 * The subquery finds the largest dateMS among non-dirty rows, and the outer query returns the
	 * non-dirty rows with that value. For non-dirty dateMS values 100, 250 and 250, both 250 rows
	 * come back. With no non-dirty rows, MAX is NULL, the comparison matches nothing and the
	 * result is empty.
	 */
	public static String getLastCommentSelect(){
		StringBuffer sb=new StringBuffer();
		sb.append("SELECT * FROM ");
		sb.append(DB_TABLE_NAME);
		sb.append(" WHERE (");
		sb.append(col_dateMS.name);
		sb.append("= (select MAX(");
		sb.append(col_dateMS.name);
		sb.append(") ");
		sb.append(" from ");
		sb.append(DB_TABLE_NAME);
		sb.append(" where ");
		sb.append(col_dirty.name);
		sb.append("=0) ");
		sb.append(" AND ");
		sb.append(col_dirty.name);
		sb.append("=0 )");
		sb.append(" ORDER BY ");
		sb.append(col_dateMS.name);
		sb.append(" DESC");
		return sb.toString();
	}
		
	public int getCommentID() {
		return commentID;
	}

	public void setCommentID(int commentID) {
		this.commentID = commentID;
	}

	public int getEventID() {
		return eventID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public int getSessionID() {
		return sessionID;
	}

	public void setSessionID(int sessionID) {
		this.sessionID = sessionID;
	}

	public int getSpeakerID() {
		return speakerID;
	}

	public void setSpeakerID(int speakerID) {
		this.speakerID = speakerID;
	}

	public int getPartnerID() {
		return partnerID;
	}

	public void setPartnerID(int partnerID) {
		this.partnerID = partnerID;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDelete() {
		return delete;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}

	public void setDirty(boolean dirty) {
		this.dirty=dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDateMS(long DateMS) {
		this.dateMS = DateMS;
	}

	public long getDateMS() {
		return this.dateMS;
	}
}
