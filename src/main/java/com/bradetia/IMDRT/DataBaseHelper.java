/*
 * Keeps a local database of conference events, sessions, people, partners, notes, logs and pending
 * uploads in step with a web service, and lets screens read and change it. createOrOpenDatabase
 * opens the store, or rebuilds every table when the stored schema version differs or a purge was
 * requested, and getEventsFromDB then decides whether to refill it from the web. Reads go through
 * dbService(), which reopens the database on demand. Local writes happen first; matching server
 * requests are queued as Upload rows on the DB thread, and a background service is woken to send
 * them. Preference flags such as PURGE_DB and PURGED_DB carry one-shot signals between these
 * steps.
 */
package com.bradetia.IMDRT;

import com.bradetia.DebugVars;
import com.bradetia.IMDRT.data.entity.Comment;
import com.bradetia.IMDRT.data.entity.DownloadingFiles;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.data.entity.EventNotes;
import com.bradetia.IMDRT.data.entity.FileData;
import com.bradetia.IMDRT.data.entity.GenInfo;
import com.bradetia.IMDRT.data.entity.Log;
import com.bradetia.IMDRT.data.entity.Partner;
import com.bradetia.IMDRT.data.entity.PartnerRelations;
import com.bradetia.IMDRT.data.entity.Person;
import com.bradetia.IMDRT.data.entity.PersonRelations;
import com.bradetia.IMDRT.data.entity.Plan;
import com.bradetia.IMDRT.data.entity.Session;
import com.bradetia.IMDRT.data.entity.SessionFile;
import com.bradetia.IMDRT.data.entity.Tweet;
import com.bradetia.IMDRT.data.entity.Upload;
import com.bradetia.IMDRT.data.object.EventsWSParam;
import com.bradetia.IMDRT.data.object.UserProfile;
import com.bradetia.IMDRT.presenter.EventPresenter;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.util.Vector;

import org.json.me.JSONObject;

public class DataBaseHelper {
	/**
	 * Set by createOrOpenDatabase; it reports whether the last open or rebuild succeeded, not
	 * whether dbS is active now.
	 */
	private boolean connected = false;
	/**
	 * Compared with the DB_VERSION preference on each open; any difference drops and recreates all
	 * tables, so change it whenever a table schema changes.
	 */
	private static final String dbVersion = "2.10.03";
	private GlobalController GC;
	private DBService dbS;
	/**
	 * Table names handed to deleteDB during a rebuild; they should cover every table that
	 * createDBSchema creates.
	 */
	protected String[] tableList = {
			Upload.DB_TABLE_NAME
			, Log.DB_TABLE_NAME
			, Event.DB_TABLE_NAME
			, Session.DB_TABLE_NAME
			, Person.DB_TABLE_NAME
			, PersonRelations.DB_TABLE_NAME
			, Partner.DB_TABLE_NAME
			, PartnerRelations.DB_TABLE_NAME
			, GenInfo.DB_TABLE_NAME
			, Plan.DB_TABLE_NAME
			, Comment.DB_TABLE_NAME
			, FileData.DB_TABLE_NAME
			, SessionFile.DB_TABLE_NAME
			, DownloadingFiles.DB_TABLE_NAME
			, EventNotes.DB_TABLE_NAME
			, Tweet.DB_TABLE_NAME
		};
	
	public static final int FILL_EVENT_COMMENTS = 0;
	public static final int FILL_SESSION_COMMENTS = 1;
	public static final int FILL_MEETING_SPEAKERS_COMMENTS = 2;
	public static final int FILL_SESSION_SPEAKERS_COMMENTS = 3;
	public static final int FILL_PARTNERS_COMMENTS = 4;
	
    public DataBaseHelper(DBService dbService, GlobalController GC) {
		super();
		this.dbS = dbService;
		this.GC = GC;
	}
	
	/**
	 * Every database access in this class goes through here, so a database that has gone inactive
	 * is reopened (and rebuilt if needed) before the caller uses it.
	 */
	public DBService dbService (){
		if (!dbS.isDBActive()){
			createOrOpenDatabase();
		}
		return dbS;
	}

	public boolean createOrOpenDatabase() {
		boolean ok;
		// A missing DB_VERSION defaults to "0.0", which never equals dbVersion, so an opened
		// database with no stored version is always rebuilt.
		String dbVer = GC.getPrfString("DB_VERSION", "0.0");
		String dbName = GC.getPrfString("DB_NAME", "DBMDRT.db");
		boolean purge = GC.getPrfBoolean("PURGE_DB", false);
		// PURGE_DB is cleared before any work, so a requested purge runs at most once even if the
		// rebuild below fails.
		GC.putPrfBoolean("PURGE_DB", false);
		
		// Debug switch that pretends the open failed, so the callers' no-database paths can be
		// exercised.
		if (DebugVars.i().DEBUG && DebugVars.i().SIM_DB_ERR){
			setConnected(false);
			ok = isConnected();
		} else {
			setConnected(dbS.openDB(dbName));
			// Open failed: create a new file, build all tables and record the current version. The
			// schema result is not checked on this path, so the connection is marked open once
			// createDB succeeds.
			if (!isConnected()){    		// if database not created/opened successfully, create it and schema
				ok = dbS.createDB(dbName);
				if (ok) {
					createDBSchema();
					GC.putPrfString("DB_VERSION", dbVersion);
		    		setConnected(true);
				}
		    } else {
		    	// Example: DB_VERSION holds "2.09" and dbVersion is "2.10.03", so the tables are
		    	// dropped and rebuilt even without a purge.
		    	if (!dbVer.equals(dbVersion) || purge){
		    		setConnected(false);
		    		// Records whether this rebuild was a purge; getEventsFromDB reads this flag to
		    		// force a web reload. On a version-only rebuild it is false, and the reload
		    		// happens because the Event table is now empty.
		    		GC.putPrfBoolean("PURGED_DB", purge);
		    		if (purge) {
		    			System.out.println("^^^^ createOrOpenDatabase: Database purged! ^^");
		    		}
		    		ok = dbS.deleteDB(tableList);
		    		if (ok) {
		    			ok = createDBSchema();
		    			if (ok) {
		    				GC.putPrfString("DB_VERSION", dbVersion);
		    				// The new version is stored only after the schema is built, so a
		    				// failed rebuild is retried on the next open.
		    				setConnected(true);
		    			} else { dbS.closeDB(); }
		    		} else { dbS.closeDB(); }
		    	}
		    }
		    // On the open and rebuild paths the result is the connection flag, so a failed rebuild
		    // returns false after the database has been closed.
		    ok = isConnected();
		}

	    return ok;
	}
	
	public boolean createDBSchema(){
		// r is the AND of all createTable results. Creation does not stop at the first failure:
		// each missing table is logged, and the remaining tables are still tried.
		boolean ok, r = true;
		ok = dbService().createTable(Upload.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "Upload", 1);}
		
		ok = dbService().createTable(Log.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {
			logToDB("TABLE NOT CREATED!!", "Log", 1);
		}
	
		ok = dbService().createTable(Event.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "Event", 1);}
		
		ok = dbService().createTable(Session.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "Session", 1);}
		
		ok = dbService().createTable(Person.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "Person", 1);}
		ok = dbService().createTable(PersonRelations.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "PersonRelations", 1);}
		
		ok = dbService().createTable(Partner.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "Partner", 1);}
		ok = dbService().createTable(PartnerRelations.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "PartnerRelations", 1);}
		
		ok = dbService().createTable(GenInfo.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "GenInfo", 1);}
		
		ok = dbService().createTable(Plan.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "Plan", 1);}
		
		ok = dbService().createTable(Comment.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "Comment", 1);}
		
		ok = dbService().createTable(FileData.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "FileData", 1);}
		
		ok = dbService().createTable(SessionFile.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "SessionFiles", 1);}
		
		ok = dbService().createTable(DownloadingFiles.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "DownloadingFiles", 1);}
		
		ok = dbService().createTable(EventNotes.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "EventNotes", 1);}
		
		ok = dbService().createTable(Tweet.DB_TABLE_SCHEMA());
		r = ((r && ok) ? true : false);
		if (!ok) {logToDB("TABLE NOT CREATED!!", "Tweet", 1);}
		
		return r;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Asynchronous: the runnable is posted to the DB thread, so the caller returns before the row
	 * exists. The background service is woken only after the insert succeeds, so it finds the new
	 * upload; on failure nothing is woken.
	 */
	public void executeUpload(final Upload upload) {
		GC.getAppController().postDBRunnable(new Runnable(){
			public void run() {
				try {
					dbService().executePreparedSQL(Upload.getPrepareInsertSQL()
							, upload.getPrepareInsertStatementBinders());
					GC.getAppController().wakeUpBgService("from databaseHelper.executeUpload");
				} catch (Exception e){
					logToDB("executeUpload", e.getMessage(), 1);
				}
			}
		});
	}
	
	public Vector getEventsFromDB(boolean readFromWeb){
		Vector eventsList = null;
		
		// A web reload is forced when the caller asks, when the last open purged the database, or
		// when the Event table is empty.
		if (!readFromWeb) {
	    	// reload from web if the database was purged
			readFromWeb = GC.getPrfBoolean("PURGED_DB", false);
			if (readFromWeb) {
    			System.out.println("^^^^ getEventsFromDB: retrieve from web because db purged ^^");
    		}
		}
		// Cleared on every call, so a purge triggers at most one reload.
		GC.putPrfBoolean("PURGED_DB", false);
		if (!readFromWeb){
	    	try
	    	{
	    		// If counting throws, the exception is ignored and readFromWeb stays false, so the
	    		// method falls back to reading whatever the table holds.
	    		int q = dbService().getTableRecordCount(Event.getCountSQL());
	    		if (q == 0){
	    			readFromWeb = true;
	    		}
	    	} catch (Exception e)
	    	{
	    	}
		}
		
		if (readFromWeb){
			readDataFromWeb();
		}
		
    	try
    	{
    		// Runs after any web reload, so the list reflects freshly saved events; null is
    		// returned if the select fails.
    		eventsList = dbService().getEvents(Event.getSelectSQL());
    	} catch (Exception e)
    	{
    		logToDB("getEventsFromDB,1", e.getMessage(), 1);
    	}
		
		return eventsList;
	}
	
	/**
	 * Returns 0 both for an empty table and when the count query throws.
	 */
	public int getEventsFromDBCount(){
		int i = 0;
		try
		{
			i = dbService().getTableRecordCount(Event.getCountSQL());
		} catch (Exception e)
		{
		}
		
		return i;
	}
	
	/**
	 * Loads one event with all its child data in a single pass, unlike fillEventWithMoreInfo,
	 * which loads only what one view needs. Any exception is logged and null is returned, even if
	 * part of the data had already loaded.
	 */
	public Event getEventFromDB(int eventID, int fillComments){
		Event event = null;
		try {
			event = dbService().searchEventInDB(eventID);
			if (event != null){
				
				event.DBSessions = dbService().getSessions(Session.getSelectByEventSQL(event.getEventID()));
				
				//Get files, speakers and notes for the sessions of the event
				event.FilterSpecOnly();
				Session s;
				for (int j = 0; j < event.DBSessions.size(); j++){
					s = (Session)event.DBSessions.elementAt(j);
					s.SessionFiles = dbService()
						.getSessionFiles(SessionFile.getSelectBySessionSQL(s.getSessionID()));
					s.Speakers = dbService()
					.getPersons(Person.getSelectBySessionSQL(s.getSessionID()));
					// Notes are looked up only for sessions flagged by isMy(); other sessions keep
					// whatever Notes they had.
					if (s.isMy()){ s.Notes = dbService().searchEventNotesInDB(event.getEventID(), s.getSessionID()); }
				}
				for (int j = 0; j < event.DBSessionsSpecOnly.size(); j++){
					s = (Session)event.DBSessionsSpecOnly.elementAt(j);
					s.SessionFiles = dbService()
					.getSessionFiles(SessionFile.getSelectBySessionSQL(s.getSessionID()));
				}
				
		    	event.Speakers = dbService()
		    			.getPersons(Person.getSelectByEventSQL(event.getEventID(), 0));
		    	event.Exhibitors = dbService()
		    			.getPersons(Person.getSelectByEventSQL(event.getEventID(), 1));
		    	
		    	event.Sponsors = dbService().getPartners(Partner.getSelectByEventSQL(event.getEventID()));
	    		
		    	event.GenInfos = dbService().getGenInfos(GenInfo.getSelectByEventSQL(event.getEventID()));
		    	// A synthetic entry with ID -1 and display order -1, placed at index 0, shows the
		    	// event description as the first general-info item with an empty title.
		    	GenInfo desc = new GenInfo(true);
		    	desc.setGenInfoID(-1);
		    	desc.setEventID(event.getEventID());
		    	desc.setTitle("");
		    	desc.setDescription(event.getDescription());
		    	desc.setDisplayOrder(-1);
		    	event.GenInfos.insertElementAt(desc, 0);
		    	event.Plans = dbService().getPlans(Plan.getSelectByEventSQL(event.getEventID()));
			}
		} catch (Exception e) {
    		logToDB("getEventFromDB,1", e.getMessage(), 1);
    		event = null;
    	}
		return event;
	}
	
	// Loads only the event data needed by the given view state
	public void fillEventWithMoreInfo(Event event, int viewState){
		if (event != null) {
			try {
				Session s = null;
				// Both IDs default to -1 when no filter has been stored.
				int fSessID = GC.getPrfInteger("FILTER_SELECTED_SESSION_ID", -1);
				int fPersID = GC.getPrfInteger("FILTER_SELECTED_PERSON_ID", -1);
				switch (viewState) {
				case EventPresenter.EVENT_INFO :
					event.DBSessions = dbService().getSessions(Session.getSelectByEventSQL(event.getEventID()));
					for (int j = 0; j < event.DBSessions.size(); j++) {
						s = (Session)event.DBSessions.elementAt(j);
						if (s.isMy()) {
							s.Notes = dbService().searchEventNotesInDB(event.getEventID(), s.getSessionID());
						}
					}
					event.FilterSpecOnly();
					for (int j = 0; j < event.DBSessionsSpecOnly.size(); j++) {
						s = (Session)event.DBSessionsSpecOnly.elementAt(j);
						s.SessionFiles = dbService().getSessionFiles(SessionFile.getSelectBySessionSQL(s.getSessionID()));
					}
					event.Plans = dbService().getPlans(Plan.getSelectByEventSQL(event.getEventID()));
					break;
				case EventPresenter.EVENT_SESSIONS :
				case EventPresenter.EVENT_SESSIONS_MY :
				case EventPresenter.EVENT_SESSIONS_CZ :
					event.DBSessions = dbService().getSessions(Session.getSelectByEventSQL(event.getEventID()));
					for (int j = 0; j < event.DBSessions.size(); j++) {
						s = (Session)event.DBSessions.elementAt(j);
						if (s.isMy()) {
							s.Notes = dbService().searchEventNotesInDB(event.getEventID(), s.getSessionID());
						}
					}
					break;
				case EventPresenter.EVENT_SESSION :
					// Sessions are reloaded only when missing or empty, so a list left by an
					// earlier view is reused. postSession empties the list to force this reload.
					if (event.DBSessions == null || event.DBSessions.size() < 1) {
						event.DBSessions = dbService().getSessions(Session.getSelectByEventSQL(event.getEventID()));
						for (int j = 0; j < event.DBSessions.size(); j++) {
							s = (Session)event.DBSessions.elementAt(j);
							if (s.isMy()) {
								s.Notes = dbService().searchEventNotesInDB(event.getEventID(), s.getSessionID());
							}
						}
						event.FilterSpecOnly();
					}
					for (int j = 0; j < event.DBSessions.size(); j++) {
						s = (Session)event.DBSessions.elementAt(j);
						// Only the session whose ID matches FILTER_SELECTED_SESSION_ID gets files
						// and speakers. With the default -1, no session matches and nothing more
						// is loaded.
						if (s.getSessionID() == fSessID) {
							s.SessionFiles = dbService().getSessionFiles(SessionFile.getSelectBySessionSQL(s.getSessionID()));
							s.Speakers = dbService().getPersons(Person.getSelectBySessionSQL(s.getSessionID()));
							break;
						}
					}
					break;
				case EventPresenter.EVENT_SPEAKERS :
					event.Speakers = dbService().getPersons(Person.getSelectByEventSQL(event.getEventID(), 0));
					break;
				case EventPresenter.EVENT_PARTNERS :
					event.Sponsors = dbService().getPartners(Partner.getSelectByEventSQL(event.getEventID()));
					event.Exhibitors = dbService().getPersons(Person.getSelectByEventSQL(event.getEventID(), 1));
					break;
				case EventPresenter.EVENT_GENINFO :
					event.GenInfos = dbService().getGenInfos(GenInfo.getSelectByEventSQL(event.getEventID()));
					GenInfo desc = new GenInfo(true);
			    	desc.setGenInfoID(-1);
			    	desc.setEventID(event.getEventID());
			    	desc.setTitle("");
			    	desc.setDescription(event.getDescription());
			    	desc.setDisplayOrder(-1);
			    	event.GenInfos.insertElementAt(desc, 0);
					break;
				case EventPresenter.EVENT_PLANS :
					event.Plans = dbService().getPlans(Plan.getSelectByEventSQL(event.getEventID()));
					break;
				case EventPresenter.EVENT_SPEAKER :
					if (fPersID > -1){
						Person p = null;
						for (int j=0; j<event.Speakers.size(); j++){
							p = (Person)event.Speakers.elementAt(j);
							if (p.getPersonID() == fPersID){
								break;
							}
						}
					}
					break;
				default :
					break;
				}
			} catch (Exception e){
	    		logToDB("getEventFromDB,1", e.getMessage(), 1);
	    	}
		}
	}
	
	/**
	 * Fetches the event list from the service named by the WS_URL preference and saves each event.
	 * Then each event from the select is either fetched in full at once (active) or queued as an
	 * upload (inactive). Each stage catches its own errors, so a failure while saving events still
	 * lets the full-info stage run.
	 */
	private void readDataFromWeb() {
		Vector eventsList = null;
		EventsWSParam param = new EventsWSParam(GC.getPrfString("WS_URL",
				"http://staging.example/service/ApiService.svc/"));
		boolean listOK = true;
		try{
			eventsList = GC.getWSP().getEventList(param, GC);
		} catch (Exception e) {
			listOK = false;
			logToDB("readDataFromWeb,1", e.getMessage(), 1);
		}
		if (listOK) {
			int i, j;
			//first save all events
			try{
				Event event;
				for (i=0; i < eventsList.size(); i++){
					event = (Event)eventsList.elementAt(i);
					dbService().saveEvents(event);
				}
			} catch (Exception e){
				logToDB("readDataFromWeb,2", e.getMessage(), 1);
			}
			//now load the full info of each event: active ones directly, the others queued as uploads
			try{
				Vector events;
				events = new Vector();
				// The Vector created on the line above is replaced by the query result at once.
				events = dbService().getEvents(Event.getSelectFirstActiveSQL());
				
				String request;
				WSResult res;
				Event event, eventWeb;
				Upload upload;
				FileData file;
				Vector files;
				DownloadingFiles df;
				for (i = 0; i < events.size(); i++){
					event = (Event)events.elementAt(i);
					// The index is 1-based and the total is the number of selected events. With
					// three events the uploads carry 1 of 3, 2 of 3 and 3 of 3.
					upload = new Upload(EventsWSParam.postGetFullEventInfo(event.getEventID()), Upload.UploadType.GET, "", i+1
							, Upload.OperType.FULL_EVENT_INFO
							, events.size());
					if (!event.isActive()){
						executeUpload(upload);
					} else {
						// Active events are requested synchronously on the calling thread instead
						// of being queued, so their full data and files are stored before
						// getEventsFromDB reads the events.
						request = upload.getRequest(GC);
						res = GC.getWSP().sendAPIRequest(request, null);
						// A failed request or a non-object payload is skipped silently, leaving
						// that event with only its list data.
						if (res != null && res.isSuccess()){
							if (res.getData() instanceof JSONObject){
								eventWeb = new Event((JSONObject)res.getData());
								dbService().saveEvents(eventWeb);

								// Lists every file still to download after this event is saved,
								// not only the files of this event.
								files = dbService().getFiles(FileData.getFileListToDownloadSQL(), true);
								for (j = 0; j < files.size(); j++){
									file = (FileData)files.elementAt(j);
									if (StringUtilis.strIsEmpty(file.getUrl()) == false){
										// The DownloadingFiles row is inserted before the download
										// and deleted after it. If downloadFile throws, the delete
										// is skipped and the row stays; the exception also ends
										// the loop over the remaining events.
										df = new DownloadingFiles();
										df.setURL(file.getUrl());
										dbService().executePreparedSQL(DownloadingFiles.getPrepareInsertSQL()
												, df.getPrepareInsertStatementBinders());
										GC.getWSP().downloadFile(file, GC, true);
										dbService().executePlainSQL(DownloadingFiles.getDeleteSQL(file.getUrl()));
									}
								}
							}
						}
					}
				}
			} catch (Exception e){
				logToDB("getEventsFromDB,1", e.getMessage(), 1);
			}
		}
	}

    /**
     * The comment is stored locally first. A failed insert is logged but does not stop the server
     * request from being queued.
     */
    public void postComment(Comment comment) {
    	try {
    		try {
    			dbService().executePreparedSQL(Comment.getPrepareInsertSQL()
    					, comment.getPrepareInsertStatementBinders());
    		} catch (Exception e){
    			logToDB("postComment,1", e.getMessage(), 1);
    		}
			String request = EventsWSParam.postComment(comment);
			Upload upload = new Upload(request, Upload.UploadType.GET, "", -1
					, Upload.OperType.POST_COMMENT
					, -1);
			executeUpload(upload);
		} catch (Exception e) {
			logToDB("postComment", e.getMessage(), 1);
		}
    }
    
    public void postProfile(UserProfile userProfile) {
    	try {
    		// The profile preferences, including USER_REGISTERED, are saved before the request is
    		// built, so they stay set even if queueing the upload fails.
    		GC.putPrfString("USER_FIRSTNAME", userProfile.getFirstName());
			GC.putPrfString("USER_LASTNAME", userProfile.getLastName());
			GC.putPrfString("USER_MDRTID", userProfile.getMDRTID());
			GC.putPrfBoolean("USER_REGISTERED", true);
			String request = EventsWSParam.postProfile(userProfile);
			Upload upload = new Upload(request, Upload.UploadType.GET, "", -1
					, Upload.OperType.POST_PROFILE
					, -1);
			executeUpload(upload);
		} catch (Exception e) {
			logToDB("postProfile", e.getMessage(), 1);
		}
    }
    
    public void postVoteSession(int sessionID, int rating){
    	try {
    		// The local vote update and the queued upload share one try block, so if the update
    		// throws, no request is queued.
    		dbService().executePlainSQL(Session.getVoteSQL(sessionID, rating));
    		String request = EventsWSParam.postVoteSession(sessionID
    				, GC.getDevice().getDeviceID(), rating);
    		// Unlike the comment and profile uploads, the session ID takes the slot that
    		// readDataFromWeb fills with an event index.
    		Upload upload = new Upload(request, Upload.UploadType.GET, "", sessionID
    				, Upload.OperType.POST_VOTE_SESSION
    				, -1);
    		executeUpload(upload);
		} catch (Exception e) {
			logToDB("postVoteSession", e.getMessage(), 1);
		}
    }
    
    /**
     * Only the local session row changes; no server request is queued.
     */
    public void postSessionCalEventAdd(int sessionID, String calEventID){
    	try {
    		dbService().executePlainSQL(Session.getUpdateCalEventIdSQL(sessionID, calEventID));
		} catch (Exception e) {
			logToDB("postSessionCalEventAdd", e.getMessage(), 1);
		}
    }
    
    /**
     * Saved locally only; no upload is queued for notes.
     */
    public void postEventNotes(EventNotes notes){
    	try {
    		try {
    			dbService().saveEventNotes(notes);
    		} catch (Exception e) {
    			logToDB("postEventNotes,1", e.getMessage(), 1);
    		}
    	} catch (Exception e) {
    		logToDB("postEventNotes", e.getMessage(), 1);
    	}
    }
    
    public void postSession(Session session){
    	try {
    		try {
    			dbService().saveSession(session);
    		} catch (Exception e) {
    			logToDB("postEventNotes,1", e.getMessage(), 1);
    		}
    		// Emptying the current event's session list makes the EVENT_SESSION view reload
    		// sessions from the database, so it shows the saved change.
    		GC.theEvent.DBSessions = new Vector();
		} catch (Exception e) {
			logToDB("postSession", e.getMessage(), 1);
		}
    }
   
    /**
     * Level 0 is tagged "D ", level 1 "E! ", and any other level "=-> ". Every message is printed
     * to the console, but only levels 0 and 1 are also written to the Log table. Example:
     * logToDB("getLogs", "timeout", 1) prints "E! [getLogs] timeout".
     */
    public void logToDB(String method, String logMsg, final int level)
    {
    	String msg = new StringBuffer().append("[")
    		.append(method)
    		.append("] ")
    		.append(logMsg)
    		.toString();
    	boolean inDB = true;
    	switch (level)
    	{
    		case 0 :
    			msg = new StringBuffer().append("D ").append(msg).toString();
    			break;
    		case 1 :
    			msg = new StringBuffer().append("E! ").append(msg).toString();
    			break;
    		default :
    			msg = new StringBuffer().append("=-> ").append(msg).toString();
    			inDB = false;
    			break;
    	}
    	// Both the Log object and the text are made final so the runnable can use them after this
    	// method returns; the insert itself happens later on the DB thread.
    	final Log log = new Log(msg, level);
    	final String logged = msg;
    	System.out.println(msg);
    	if (inDB) {
	    	GC.getAppController().postDBRunnable(new Runnable(){
	    		public void run()
	    		{
	    			try{
	    				dbService().executePreparedSQL(Log.getPrepareInsertSQL()
	    					, log.getPrepareInsertStatementBinders());
	    				// Old log rows are removed only after an error-level insert, which keeps
	    				// the table from growing without bound.
	    				if (level == 1) {
	    					dbService().executePlainSQL(Log.getDeleteOld());
	    				}
	    			} catch (Exception e)
	    			{
	    				// Failures are printed rather than passed back to logToDB, so a failing
	    				// Log table does not start another log write.
	    				System.out.println(new StringBuffer()
		    				.append("logToDB ERROR: ")
		    				.append(e.getMessage())
		    				.append(" | msg=")
		    				.append(logged)
		    				.toString());
		    		}
	    		}
	    	});
    	}
    }
    
    /**
     * Returns null if the select fails; the failure is logged as an error.
     */
    public Vector getLogs(){
    	Vector logs = null;
    	try
    	{
    		logs = dbService().getLogs(Log.getSelectSQL());
    	} catch (Exception e)
    	{
    		logToDB("getLogs", e.getMessage(), 1);
    	}
    	return logs;
    }
    
    public void clearLogs(){
    	try
    	{
    		dbService().executePlainSQL(Log.getClearSQL());
    	} catch (Exception e)
    	{
    		logToDB("clearLogs", e.getMessage(), 1);
    	}
    }
    
    /**
     * Returns the upload rows still in the table, or null if the select fails.
     */
    public Vector getUpls(){
    	Vector upls = null;
    	try
    	{
    		upls = dbService().getUploads(Upload.getSelectSQL());
    	} catch (Exception e)
    	{
    		logToDB("getUpls", e.getMessage(), 1);
    	}
    	return upls;
    }
    
    /**
     * Deletes the queued upload rows through Upload.getClearSQL; a failure is logged as an error.
     */
    public void clearUpls(){
    	try
    	{
    		dbService().executePlainSQL(Upload.getClearSQL());
    	} catch (Exception e)
    	{
    		logToDB("clearUpls", e.getMessage(), 1);
    	}
    }
}
