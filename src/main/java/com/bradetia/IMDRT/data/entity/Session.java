/*
 * Maps one row of the Sessions table to an object and back. It builds the SQL text the table
 * needs: create, insert, update, delete, select, vote and sync-marking statements. The bind
 * methods fill the placeholders of the prepared statements in the same column order their SQL
 * lists. A Session is filled from a database cursor, from a JSON object (including its speakers
 * and files), or created locally through initNew. Column positions come from the idx of each
 * static column descriptor, so the schema order and the cursor reads depend on each other.
 */
package com.bradetia.IMDRT.data.entity;

import com.bradetia.IMDRT.data.Endesc;
import com.bradetia.IMDRT.data.IEntityUpdatable;
import com.bradetia.IMDRT.data.Updatable;
import com.bradetia.IMDRT.data.object.EnumMDRT;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;
import com.bradetia.IMDRT.utils.DateUtils;

import java.util.Calendar;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public class Session extends Updatable {

	/**
	 * Table name shared by every statement built here; the static column descriptors carry each
	 * column's position (idx), name and SQL type (attr).
	 */
	public static String DB_TABLE_NAME = "Sessions";
	public static Endesc col_sessionID = new Endesc(0, "sessionID", "INTEGER");
	public static Endesc col_eventID = new Endesc(1, "eventID", "INTEGER");
	public static Endesc col_title = new Endesc(2, "title", "TEXT");
	public static Endesc col_description = new Endesc(3, "description", "TEXT");
	public static Endesc col_startDate = new Endesc(4, "startDate", "DATE");
	public static Endesc col_endDate = new Endesc(5, "endDate", "DATE");
	public static Endesc col_location = new Endesc(6, "location", "TEXT");
	public static Endesc col_type = new Endesc(7, "type", "INTEGER");
	public static Endesc col_votes = new Endesc(8, "votes", "INTEGER");
	public static Endesc col_votesAvg = new Endesc(9, "votesAvg", "FLOAT");
	public static Endesc col_myRating = new Endesc(10, "myRating", "INTEGER");
	public static Endesc col_voted = new Endesc(11, "voted", "INTEGER");
	public static Endesc col_calEventID = new Endesc(12, "calEventID", "TEXT");
	public static Endesc col_CZ = new Endesc(13, "isCZ", "INTEGER");
	public static Endesc col_TwitterMsg = new Endesc(14, "TwitterMsg", "TEXT");
	public static Endesc col_delete = new Endesc(15, "deleteMarker", "INTEGER");
	public static Endesc col_my = new Endesc(16, "myMarker", "INTEGER");
	public static Endesc col_created = new Endesc(17, "created", "INTEGER");

	/**
	 * Column order here must follow the descriptors' idx values 0..17, because inflateFromCursor
	 * reads a SELECT * row by those positions.
	 */
	public static String DB_TABLE_SCHEMA() {
		return new StringBuffer("CREATE TABLE '").append(DB_TABLE_NAME).append("' ( ")
		
		.append(" '").append(col_sessionID.name).append("' ").append(col_sessionID.attr)
		
		.append(",'").append(col_eventID.name).append("' ").append(col_eventID.attr)
		
		.append(",'").append(col_title.name).append("' ").append(col_title.attr)
		
		.append(",'").append(col_description.name).append("' ").append(col_description.attr)
		
		.append(",'").append(col_startDate.name).append("' ").append(col_startDate.attr)
		
		.append(",'").append(col_endDate.name).append("' ").append(col_endDate.attr)
		
		.append(",'").append(col_location.name).append("' ").append(col_location.attr)
		
		.append(",'").append(col_type.name).append("' ").append(col_type.attr)
		.append(",'").append(col_votes.name).append("' ").append(col_votes.attr)
		.append(",'").append(col_votesAvg.name).append("' ").append(col_votesAvg.attr)
		.append(",'").append(col_myRating.name).append("' ").append(col_myRating.attr)
		.append(",'").append(col_voted.name).append("' ").append(col_voted.attr)
		.append(",'").append(col_calEventID.name).append("' ").append(col_calEventID.attr)
		.append(",'").append(col_CZ.name).append("' ").append(col_CZ.attr)
		.append(",'").append(col_TwitterMsg.name).append("' ").append(col_TwitterMsg.attr)
		.append(",'").append(col_delete.name).append("' ").append(col_delete.attr)
		.append(",'").append(col_my.name).append("' ").append(col_my.attr)
		.append(",'").append(col_created.name).append("' ").append(col_created.attr)

		.append(" )").toString();

	}

	/**
	 * Non-persisted fields follow the stored ones: fitsFilter, _asSeparator and _sepDate are never
	 * written by the insert, update or cursor code here.
	 */
	private int sessionID;
	private int eventID;
	private String title;
	private String description;
	private Calendar startDate = null;
	private Calendar endDate = null;
	private String location = "";
	private int type = 0;
	private int votes = 0;
	private Double votesAvg = new Double(0d);
	private int myRating = 0;
	private boolean voted = false;
	private String calEventID = "";
	private boolean CZ = false;
	private String TwitterMsg = "";
	private int delete = 0;
	private boolean my = false;
	private boolean created = false;
	public boolean fitsFilter = true;
	public boolean _asSeparator = false;
	public String _sepDate;

	/**
	 * Speakers and SessionFiles are filled only by inflateJSON; Comments and Notes are not set
	 * anywhere in this class.
	 */
	public Vector Speakers = new Vector();
	public Vector Comments = new Vector();
	public Vector SessionFiles = new Vector();
	public EventNotes Notes;

	/**
	 * Fills the object from the cursor's current row; read errors are printed and leave the
	 * remaining fields at their defaults.
	 */
	public Session(ICursor cursor) {
		inflateFromCursor(cursor);
	}

	public Session(JSONObject jObj) {
		inflateJSON(jObj);
	}

	/**
	 * Leaves every field at its declared default, so title, description and both dates are null
	 * until initNew or the setters fill them.
	 */
	public Session(boolean emptySess) {
	}

	public int getEntityID() {
		return getSessionID();
	}

	public String getEntityName() {
		return DB_TABLE_NAME;
	}
	
	/**
	 * Prepares a locally made session: the id is the negated value of DateUtils.getTimeAsInt(), so
	 * a positive time gives a negative id. Start is now and end is one hour later. Two separate
	 * Calendar instances are used so that adding the hour to the end does not also move the start.
	 * created and my are set so the row is stored as the user's own.
	 */
	public void initNew(int eventID)
	{
		setEventID(eventID);
		int sessionId = DateUtils.getTimeAsInt()*-1;
		setSessionID(sessionId);
		setType(EnumMDRT.SessionTypes.Regular);
        Calendar d = Calendar.getInstance();
        setStartDate(d);
        d = Calendar.getInstance();
        DateUtils.CalendarAdd(d,Calendar.HOUR,1);
		setEndDate(d);
		setCreated(true);
		setMy(true);
	}

	/**
	 * Lists 17 of the 18 columns with 17 placeholders; calEventID is left out and is written only
	 * through getUpdateCalEventIdSQL. bindInsertStatement must bind in exactly this column order.
	 */
	public String getPrepareInsertSQL() {
		return new StringBuffer("INSERT INTO ").append(DB_TABLE_NAME).append("(")
		.append(col_sessionID.name).append(",")
		.append(col_eventID.name).append(",")
		.append(col_title.name).append(",")
		.append(col_description.name).append(",")
		.append(col_startDate.name).append(",")
		
		.append(col_endDate.name).append(",")
		
		.append(col_location.name).append(",")

		.append(col_type.name).append(",")

		.append(col_votes.name).append(",")
		.append(col_votesAvg.name).append(",")
		.append(col_myRating.name).append(",")
		
		.append(col_voted.name).append(",")
		.append(col_CZ.name).append(",")
		.append(col_TwitterMsg.name).append(",")
		.append(col_delete.name).append(",")
		.append(col_my.name).append(",")
		.append(col_created.name)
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
		
		.append(",?")
		.append(",?")
		.append(",?")
		.append(",?")
		.append(",?")
		.append(",?")
		.append(")").toString();
	}

	/**
	 * Binds positions 1..17 in the order of getPrepareInsertSQL, using the pre-increment of ind so
	 * the first bind is 1. If a bind throws, the exception is printed and swallowed, leaving the
	 * later placeholders unbound.
	 */
	public void bindInsertStatement(IStatement stmt) {
		try {
			int ind = 0;
			stmt.bind(ind += 1, getSessionID());
			stmt.bind(ind += 1, getEventID());
			stmt.bind(ind += 1, getTitle());

			stmt.bind(ind += 1, getDescription());

			
			// Dates are stored as ISO 8601 text, which inflateFromCursor parses back.
			stmt.bind(ind += 1, DateUtils.formatISO8601Date(getStartDate()));
			
			stmt.bind(ind += 1, DateUtils.formatISO8601Date(getEndDate()));

			stmt.bind(ind += 1, getLocation());

			stmt.bind(ind += 1, getType());

			stmt.bind(ind += 1,  getVotes());
			stmt.bind(ind += 1, getVotesAvg());
			stmt.bind(ind += 1, getMyRating());

			// voted is always inserted as 0 whatever the field holds, so a fresh row counts as not
			// yet voted by getVoteSQL.
			stmt.bind(ind += 1, 0);
			stmt.bind(ind += 1, isCZ()?1:0);
			stmt.bind(ind += 1, getTwitterMsg());
			// deleteMarker is inserted as 0 so a row written during a sync survives
			// getMarkedForDeletionDeleteSQL.
			stmt.bind(ind += 1, 0);
			
			stmt.bind(ind += 1, isMy()?1:0);
			stmt.bind(ind += 1, isCreated()?1:0);
			
			

		} catch (Exception c) {
			c.printStackTrace();
		}
	}

	/**
	 * Sets 12 columns and leaves myRating, voted, calEventID, myMarker and created untouched, so a
	 * refresh from newer data keeps the user's local vote, calendar link and ownership flags.
	 */
	public String getPrepareUpdateSQL() {
		return new StringBuffer("UPDATE ")
		.append(DB_TABLE_NAME).append(" ")
		.append("SET ")
		.append(" ").append(col_eventID.name).append("=?")
		.append(",").append(col_title.name).append("=?")
		.append(",").append(col_description.name).append("=?")
		.append(",").append(col_startDate.name).append("=?")
		
		.append(",").append(col_endDate.name).append("=?")
		
		.append(",").append(col_location.name).append("=?")

		.append(",").append(col_type.name).append("=?")
		.append(",").append(col_votes.name).append("=?")
		.append(",").append(col_votesAvg.name).append("=?")
		
		.append(",").append(col_CZ.name).append("=?")
		.append(",").append(col_TwitterMsg.name).append("=?")
		.append(",").append(col_delete.name).append("=?")
		
		.append(" WHERE ").append(col_sessionID.name).append("=?")
		.toString();
	}

	/**
	 * Values come from newEntity, not from this object, and the order must match
	 * getPrepareUpdateSQL, with the session id last for the WHERE clause. The cast throws if
	 * newEntity is not a Session; that is caught and printed like a bind error.
	 */
	public void bindUpdateStatement(IStatement stmt, IEntityUpdatable newEntity) {
		try {
			Session newSession = (Session) newEntity;

			int ind = 0; 

			stmt.bind(ind += 1, newSession.getEventID());
			stmt.bind(ind += 1, newSession.getTitle());
			stmt.bind(ind += 1, newSession.getDescription());

			stmt.bind(ind += 1, DateUtils.formatISO8601Date(newSession.getStartDate()));
			
			stmt.bind(ind += 1, DateUtils.formatISO8601Date(newSession.getEndDate()));
			
			stmt.bind(ind += 1, newSession.getLocation());

			stmt.bind(ind += 1, newSession.getType());

			stmt.bind(ind += 1, newSession.getVotes());
			stmt.bind(ind += 1, newSession.getVotesAvg());
			stmt.bind(ind += 1, newSession.isCZ()?1:0);
			stmt.bind(ind += 1, newSession.getTwitterMsg());
			// Clears deleteMarker, so a row that was marked by getMarkForDeletionSQL and then
			// updated is kept.
			stmt.bind(ind += 1, 0);
			
			stmt.bind(ind += 1, newSession.getSessionID());

		} catch (Exception c) {
			c.printStackTrace();
		}
	}

	public String getPrepareDeleteSQL() {
		String SQL = new StringBuffer("DELETE FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ").append(col_sessionID.name).append("=?")
				.toString();
		return SQL;
	}

	/**
	 * Binds newEntity's session id, not this object's; the two are expected to name the same row.
	 */
	public void bindDeleteStatement(IStatement stmt, IEntityUpdatable newEntity) {
		try {
			Session newSession = (Session) newEntity;
			stmt.bind(1, newSession.getSessionID());
		} catch (Exception c) {
			c.printStackTrace();
		}
	}

	/**
	 * Each column is read by its descriptor idx, so the cursor must come from a SELECT * on this
	 * table (for example getSelectSQL). Integer flags become true only for the value 1; 0 or any
	 * other value gives false.
	 */
	public void inflateFromCursor(ICursor cursor) {
		try {

			setSessionID(cursor.getInteger(col_sessionID.idx));
			setEventID(cursor.getInteger(col_eventID.idx));
			setTitle(cursor.getString(col_title.idx));

			setDescription(cursor.getString(col_description.idx));
			
			setStartDate(DateUtils.parseISO8601Date(cursor.getString(col_startDate.idx)));
			setEndDate(DateUtils.parseISO8601Date(cursor.getString(col_endDate.idx)));

			setLocation(cursor.getString(col_location.idx));

			setType(cursor.getInteger(col_type.idx));
			setVotes(cursor.getInteger(col_votes.idx));
			setVotesAvg(cursor.getDoubleClass(col_votesAvg.idx));
			setMyRating(cursor.getInteger(col_myRating.idx));
			setVoted(cursor.getInteger(col_voted.idx)==1);
			setCalEventID(cursor.getString(col_calEventID.idx));
			setCZ(cursor.getInteger(col_CZ.idx)==1);
			setTwitterMsg(cursor.getString(col_TwitterMsg.idx));
			setDelete(cursor.getInteger(col_delete.idx));
			setMy(cursor.getInteger(col_my.idx)==1);
			setCreated(cursor.getInteger(col_created.idx)==1);		
		} catch (Exception c) {
			c.printStackTrace();
		}
	}

	/**
	 * Missing keys fall back to optInt's 0 and optString's empty string, so a JSON object without
	 * "Id" gives session id 0. Dates use a null default and are handed to
	 * DateUtils.parseMSEvilDate.
	 */
	public void inflateJSON(JSONObject jsonObj) {

		setEventID(jsonObj.optInt("EventId"));
		setSessionID(jsonObj.optInt("Id"));
		setTitle(jsonObj.optString("Title"));
		setDescription(jsonObj.optString("Description"));
		setStartDate(DateUtils.parseMSEvilDate(jsonObj.optString("StartDate", null)));
		setEndDate(DateUtils.parseMSEvilDate(jsonObj.optString("EndDate", null)));	
		setLocation(jsonObj.optString("Location"));

		
		// The boolean IsSpecialEvent selects between the two session types; a missing key reads as
		// false and gives Regular.
		boolean isSpec = jsonObj.optBoolean("IsSpecialEvent");
		if(isSpec)
			setType(EnumMDRT.SessionTypes.Special);
		else
			setType(EnumMDRT.SessionTypes.Regular);
		
		setVotes(jsonObj.optInt("Votes", 0));
		// VotesAvg is read as text and parsed, e.g. "3.5" gives 3.5. A non-numeric value makes
		// Double.valueOf throw NumberFormatException, and nothing here catches it, so the error
		// leaves inflateJSON and the constructor.
		setVotesAvg(Double.valueOf(jsonObj.optString("VotesAvg", "0")));
		
		setCZ(jsonObj.optBoolean("IsCZ"));
		setTwitterMsg(jsonObj.optString("TwitterMsg"));

		
		//inflate speakers
		try {
			// getJSONArray throws when "Speakers" is absent or not an array; the empty catch then
			// leaves Speakers empty. A failure partway keeps the speakers already added.
			JSONArray speakerArr = jsonObj.getJSONArray("Speakers");
			for (int i = 0; i < speakerArr.length(); i++) {
				Person person = new Person(speakerArr.getJSONObject(i));
				Speakers.addElement(person);
			}
		   } catch (Exception e) {
		}
		
		// Same handling as the speakers: a missing "Files" array leaves SessionFiles empty.
		try {
			JSONArray fileArr = jsonObj.getJSONArray("Files");
			for (int i = 0; i < fileArr.length(); i++) {
				SessionFile sFile = new SessionFile(fileArr.getJSONObject(i));
				SessionFiles.addElement(sFile);
			}
		   } catch (Exception e) {
		}
		
		// The superclass reads its own JSON fields after this class's fields are set.
		super.inflateJSON(jsonObj);
	}

	/**
	 * Unlike getPrepareDeleteSQL, the id is written into the SQL text directly, so no binding step
	 * is needed.
	 */
	public String getDeleteSQL() {
		return new StringBuffer("DELETE FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ").append(col_sessionID.name).append("=")
				.append(getSessionID()).toString();
	}

	/**
	 * SELECT * keeps the schema's column order that inflateFromCursor relies on; rows come sorted
	 * by the ISO 8601 start text.
	 */
	public static String getSelectSQL() {
		return new StringBuffer("SELECT * FROM ").append(DB_TABLE_NAME)
		.append(" ORDER BY "). append(col_startDate.name).append(" ASC")
		.toString();
	}

	public static String getSelectSQL(int id) {
		return new StringBuffer("SELECT * FROM ").append(DB_TABLE_NAME)
		.append(" WHERE ").append(col_sessionID.name).append("=").append(id).toString();
		
	}

	public static String getSelectByEventSQL(int id) {
		String sql =  new StringBuffer("SELECT * FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ").append(col_eventID.name).append("=").append(id).toString();
		return sql;
	}
	
	/**
	 * Removes every session of one event in a single statement.
	 */
	public static String getClearByEventSQL(int id) {
		return new StringBuffer("DELETE FROM ").append(DB_TABLE_NAME)
		.append(" WHERE ").append(col_eventID.name).append("=").append(id).toString();
		
	}
	
	
	/**
	 * Records the user's vote in SQL only. Every SET expression sees the row's old values, so the
	 * votesAvg formula uses the old votes and old voted. Example with voted=0, votes=4,
	 * votesAvg=3.5 and voteValue=5: votes becomes 5, myRating 5, votesAvg round((3.5*4+5)/(4+1),1)
	 * = round(3.8,1) = 3.8. With voted already 1, votes, myRating and votesAvg keep their values,
	 * so a second vote changes nothing.
	 */
	public static String getVoteSQL(int sessionId, int voteValue){
		StringBuffer sql = new StringBuffer("UPDATE ").append(DB_TABLE_NAME)
				.append(" SET ").append(col_voted.name).append("=1, ")
				.append(col_votes.name) .append("=").append(col_votes.name).append("+")
				.append(" CASE WHEN ").append(col_voted.name).append("=0 THEN 1 ELSE 0 END, ")
				
				.append(col_myRating.name) .append("=")
				.append(" CASE WHEN ").append(col_voted.name).append("=0 THEN ")
				.append(voteValue).append(" ELSE ")
				.append(col_myRating.name).append(" END, ")
				
				.append(col_votesAvg.name) .append("= CASE WHEN ")
				.append(col_voted.name).append("=1 THEN ")
				.append(col_votesAvg.name).append(" ELSE ")
				.append(" round( ((").append(col_votesAvg.name).append("*").append(col_votes.name).append(")")
				.append("+").append(voteValue).append(")")
				.append("/")
				.append("(").append(col_votes.name).append("+1 ) ,1)")
				.append(" END ")
				
				.append(" WHERE ").append(col_sessionID.name).append("=").append(sessionId);

		return sql.toString();
	}
	
	/**
	 * A null calendar id is stored as the empty string. With the doubling below, a"b is written as
	 * "a""b" inside the statement.
	 */
	public static String getUpdateCalEventIdSQL(int sessionId, String calEventId){
		String newCalId = calEventId==null?"":calEventId;
		// double embedded quotes so the value cannot leave the quoted literal
		StringBuffer escapedCalId = new StringBuffer();
		for (int i = 0; i < newCalId.length(); i++) {
			char ch = newCalId.charAt(i);
			if (ch == '"')
				escapedCalId.append('"');
			escapedCalId.append(ch);
		}
		StringBuffer sql = new StringBuffer("UPDATE ").append(DB_TABLE_NAME)
		.append(" SET ").append(col_calEventID.name).append("=\"").append(escapedCalId.toString()).append("\"")
		.append(" WHERE ").append(col_sessionID.name).append("=").append(sessionId);
		return sql.toString();
	}

	/**
	 * Overwrites the vote count and average with given values and marks the row as voted. votesAvg
	 * is appended as Double text (e.g. 4.25); a null Double appends the word null, which sets the
	 * column to NULL.
	 */
	public static String getNormalizeVotesSQL(int sessionId, int votesCount, Double votesAvg) {
		StringBuffer sql = new StringBuffer("UPDATE ").append(DB_TABLE_NAME)
				.append(" SET ").append(col_voted.name).append("=1, ")
				.append(col_votes.name) .append("=").append(votesCount).append(", ")
				.append(col_votesAvg.name) .append("=")
				.append(votesAvg)
				
				.append(" WHERE ").append(col_sessionID.name).append("=").append(sessionId);

		return sql.toString();
	}
	
	/**
	 * The boolean becomes the literal 1 or 0 that inflateFromCursor reads back.
	 */
	public static String getUpdateMySQL(int sessionId, boolean my){
		StringBuffer sql = new StringBuffer("UPDATE ").append(DB_TABLE_NAME)
				.append(" SET ").append(col_my.name).append("= ")
				.append(my?"1":"0")
				
				.append(" WHERE ").append(col_sessionID.name).append("=").append(sessionId);

		return sql.toString();
	}

	/**
	 * The count is returned in the column aliased q.
	 */
	public static String getCountSQL() {
		return new StringBuffer("SELECT COUNT(*) as q FROM ").append(
				DB_TABLE_NAME).toString();
	}

	/**
	 * Marks every row for deletion, with no WHERE clause. Rows then written by the insert or
	 * update binding get the marker back to 0. Running getMarkedForDeletionDeleteSQL afterwards
	 * removes only the rows that were not rewritten.
	 */
	public static String getMarkForDeletionSQL() {
		return new StringBuffer("UPDATE ").append(DB_TABLE_NAME).append(" SET ")
				.append(col_delete.name).append(" = 1").toString();
	}

	/**
	 * Deletes only rows whose deleteMarker is exactly 1.
	 */
	public static String getMarkedForDeletionDeleteSQL() {
		return new StringBuffer("DELETE FROM ").append(DB_TABLE_NAME)
				.append(" WHERE ").append(col_delete.name).append("=1")
				.toString();
	}

	public int getSessionID() {
		return sessionID;
	}

	public void setSessionID(int sessionID) {
		this.sessionID = sessionID;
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

	public Calendar getStartDate() {
		return startDate;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public void setEndDate(Calendar endDate) {
		this.endDate = endDate;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getDelete() {
		return delete;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}

	public void setType(int type) {
		this.type=type;
		
	}

	public int getType() {
		
		return type;
	}

	public void setVotes(int votes) {
		this.votes=votes;
		
	}

	public int getVotes() {
		return votes;
	}

	public void setVoted(boolean voted) {
		this.voted=voted;
		
	}

	public boolean isVoted() {
		return voted;
	}

	/**
	 * calEventID is filled only from a cursor; the insert and update statements never write it.
	 */
	public void setCalEventID(String CalEventID) {
		this.calEventID=CalEventID;
	}

	public String getCalEventID() {
		return calEventID;
	}

	public boolean isMy() {
		return my;
	}

	public void setMy(boolean my) {
		this.my = my;
	}

	/**
	 * Defaults to 0; inflateFromCursor may replace it with whatever the cursor's getDoubleClass
	 * returns.
	 */
	public Double getVotesAvg() {
		return votesAvg;
	}

	public void setVotesAvg(Double votesAvg) {
		this.votesAvg = votesAvg;
	}

	/**
	 * Stored in the isCZ column as 1 or 0.
	 */
	public boolean isCZ() {
		return CZ;
	}

	public void setCZ(boolean cZ) {
		CZ = cZ;
	}

	public boolean isCreated() {
		return created;
	}

	public void setCreated(boolean created) {
		this.created = created;
	}

	public int getMyRating() {
		return myRating;
	}

	public void setMyRating(int myRating) {
		this.myRating = myRating;
	}

	public String getTwitterMsg() {
		return TwitterMsg;
	}

	public void setTwitterMsg(String twitterMsg) {
		this.TwitterMsg = twitterMsg;
	}

}
