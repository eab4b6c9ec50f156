/*
 * Stores and reads the app's entities through an injected IDatabase: thin wrappers create, open,
 * close and drop the database, while per-type readers build one entity from each cursor row and
 * save methods write entities received from the web back into the tables. Most save methods follow
 * one pattern: begin a transaction, prepare the needed insert, update and delete statements once,
 * look each entity up by ID to choose insert or update, honour its deleted flag where it has one,
 * rebuild person and partner relation rows, then close the statements and commit, rolling back on
 * any exception. The search methods turn query errors into null, so a failed lookup leads the save
 * methods to insert.
 */
package com.bradetia.IMDRT;

import com.bradetia.IMDRT.data.Binder;
import com.bradetia.IMDRT.data.IEntityUpdatable;
import com.bradetia.IMDRT.data.entity.Comment;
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
import com.bradetia.IMDRT.data.entity.Upload;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IDatabase;
import com.bradetia.IMDRT.iservice.IStatement;
import com.bradetia.IMDRT.utils.DateUtils;
import com.bradetia.IMDRT.utils.OtherUtils;

import java.util.Calendar;
import java.util.Vector;

/**
 * Holds only the database handle; each method either delegates to it directly or wraps its calls
 * in cursor loops and transactions.
 */
public class DBService {

	/**
	 * Assigned in the constructor and used by every method below.
	 */
	private IDatabase db;

	
    /**
     * The handle must be non-null; it is stored as given and first used on the next method call.
     */
    public DBService(IDatabase db) {
    	this.db = db;
    }
    
    /**
     * These four methods pass straight through to the handle and return its result unchanged, with
     * no exception handling added here.
     */
    public boolean createDB(String dbPath){
		return db.createDB(dbPath);
	}

	public boolean openDB(String dbPath){
		return db.openDB(dbPath);
	}

	public boolean closeDB(){
		return db.closeDB();
	}

    public boolean isDBActive() {
    	return db.isDBActive();
    }
    
	/**
	 * Drops each named table in array order with DROP TABLE IF EXISTS, so a name with no table
	 * behind it is passed over quietly. The drops run outside any transaction: if one fails, the
	 * tables before it stay dropped and false is returned. An empty array returns true, and a null
	 * array throws inside the try and also yields false. Names go into the SQL text as given.
	 */
	public boolean deleteDB(String[] tables) {
		boolean result;
    	try{
    		for(int i = 0; i < tables.length; i++)
    			db.execSQL("DROP TABLE IF EXISTS " + tables[i]);
			result = true;
    	}catch(Exception exc){ result = false;
	    	System.err.println("deleteDB - DatabaseException : " + exc.getMessage()); }
		return result;
	}

	/**
	 * Runs whatever DDL text it receives, for example a CREATE TABLE statement, and reports a
	 * failure as false plus a log line rather than an exception.
	 */
	public boolean createTable(String sql){
		boolean result;
	    try {
	    	db.execSQL(sql);
	    	result = true;
	    }catch(Exception exc){ result = false;
	    	System.err.println("createTable - DatabaseException : " + exc.getMessage()); }
	    return result;
	}

    /**
     * Returns the integer in the first column of the first row, which suits a query such as SELECT
     * COUNT(*) FROM t that yields one row; an empty result gives 0. Query errors are logged and
     * rethrown as a new Exception carrying only the message.
     */
    public int getTableRecordCount(String sql) throws Exception {
        try {
            ICursor c;
            int cnt = 0;
            try {
                c = db.getCursor(sql);
                // first() moves to the first row and reports whether one exists; the cursor is
                // closed on both branches.
                if (c.first()) {
                    cnt = c.getInteger(0);
                    c.close();
                } else
                    c.close();
            } catch (Exception exc) {
            	System.err.println("getTableRecordCount - DatabaseException : " + exc.getMessage());
            	throw new Exception(exc.getMessage());
            }
            return cnt;
        } finally {
            
        }
    }

    /**
     * Runs one statement in its own transaction: commit on success, rollback then rethrow on
     * failure, so a failing statement leaves no partial change. The rethrown exception keeps only
     * the original message.
     */
    public void executePlainSQL(String sql) throws Exception {
    	db.beginTransaction();
    	try{
    		db.execSQL(sql);
    		db.commitTransaction();
    	}catch(Exception exc){
    		db.rollbackTransaction();
        	throw new Exception(exc.getMessage());
        }
    }
	
    
    /**
     * Prepares one statement and lets each Binder in the vector bind its values onto it, in vector
     * order, before a single execute; an empty vector runs the statement with nothing bound. Any
     * failure is rolled back and logged, and the method then returns normally rather than
     * throwing.
     */
    public void executePreparedSQL(String sql, Vector binders) throws Exception {
    	try {
	    	db.beginTransaction();
			IStatement st = db.createStatement(sql);
			st.prepare();
    		for(int i = 0; i < binders.size(); i++) {
    			// Each element must be a Binder; another type throws ClassCastException, which
    			// lands in the catch below.
    			Binder binder = (Binder) binders.elementAt(i);
    			binder.bindStatment(st);
    		}
    		st.execute();
    		st.reset();
    		if(st != null) 	st.close();
    		db.commitTransaction();
    	}catch(Exception exc){
    		db.rollbackTransaction();
	    	System.err.println("executePreparedSQL - DatabaseException : " + exc.getMessage());
		}finally{
		}
    }
	
    
	/**
	 * Writes one event with its speakers, exhibitors, sponsors, sessions (with their speakers and
	 * files), general info and plans, all inside one transaction. Every statement is prepared once
	 * up front and reused per row by binding, executing and resetting it. For most children the
	 * deleted flag decides delete, and otherwise a lookup by ID decides insert versus update. A
	 * failure at any step rolls the whole event back and is logged, not thrown.
	 */
	public void saveEvents(Event webEvent) throws Exception {
		try{
			db.beginTransaction();
			
			// A fresh instance is built only to obtain each type's SQL text; PersonRelations and
			// PartnerRelations supply theirs statically and get insert statements only.
			IStatement stEvI = db.createStatement(new Event(false).getPrepareInsertSQL());
			stEvI.prepare();
			IStatement stEvU = db.createStatement(new Event(false).getPrepareUpdateSQL());
			stEvU.prepare();
			IStatement stEvD = db.createStatement(new Event(false).getPrepareDeleteSQL());
			stEvD.prepare();
			IStatement stSeI = db.createStatement(new Session(false).getPrepareInsertSQL());
			stSeI.prepare();
			IStatement stSeU = db.createStatement(new Session(false).getPrepareUpdateSQL());
			stSeU.prepare();
			IStatement stSeD = db.createStatement(new Session(false).getPrepareDeleteSQL());
			stSeD.prepare();
			IStatement stSFeI = db.createStatement(new SessionFile(false).getPrepareInsertSQL());
			stSFeI.prepare();
			IStatement stSFeU = db.createStatement(new SessionFile(false).getPrepareUpdateSQL());
			stSFeU.prepare();
			IStatement stSFeD = db.createStatement(new SessionFile(false).getPrepareDeleteSQL());
			stSFeD.prepare();
			IStatement stPeI = db.createStatement(new Person(false).getPrepareInsertSQL());
			stPeI.prepare();
			IStatement stPeU = db.createStatement(new Person(false).getPrepareUpdateSQL());
			stPeU.prepare();
			IStatement stPeD = db.createStatement(new Person(false).getPrepareDeleteSQL());
			stPeD.prepare();
			IStatement stPaI = db.createStatement(new Partner(false).getPrepareInsertSQL());
			stPaI.prepare();
			IStatement stPaU = db.createStatement(new Partner(false).getPrepareUpdateSQL());
			stPaU.prepare();
			IStatement stPaD = db.createStatement(new Partner(false).getPrepareDeleteSQL());
			stPaD.prepare();
			IStatement stPeRel = db.createStatement(PersonRelations.getPrepareInsertSQL());
			stPeRel.prepare();
			IStatement stPaRel = db.createStatement(PartnerRelations.getPrepareInsertSQL());
			stPaRel.prepare();
			IStatement stGI = db.createStatement(new GenInfo(false).getPrepareInsertSQL());
			stGI.prepare();
			IStatement stGU = db.createStatement(new GenInfo(false).getPrepareUpdateSQL());
			stGU.prepare();
			IStatement stGD = db.createStatement(new GenInfo(false).getPrepareDeleteSQL());
			stGD.prepare();
			IStatement stPlI = db.createStatement(new Plan(false).getPrepareInsertSQL());
			stPlI.prepare();
			IStatement stPlU = db.createStatement(new Plan(false).getPrepareUpdateSQL());
			stPlU.prepare();
			IStatement stPlD = db.createStatement(new Plan(false).getPrepareDeleteSQL());
			stPlD.prepare();
			
			// Loop counters reused across the lists: p for people and partners, j for sessions,
			// general info and plans, sf for session files.
			int p, j, sf;
			// The event itself is upserted against this lookup; a null result, including one
			// caused by a failed query, means insert.
			Event dbEvent = searchEventInDB(webEvent.getEventID());
			if(!webEvent.isDeleted()) {
				if(dbEvent == null){
					webEvent.bindInsertStatement(stEvI);
					stEvI.execute(); stEvI.reset();
					System.out.println("Event #"+webEvent.getEventID()+" inserted");
				}else{
					webEvent.bindUpdateStatement(stEvU, webEvent);
					stEvU.execute(); stEvU.reset();
					System.out.println("Event #"+webEvent.getEventID()+" updated");
				}
				// Links for this event are cleared before each list is walked and then rebuilt
				// from it, so the stored links end up matching exactly the non-deleted entries
				// sent. The last argument picks the relation kind: 0 for speakers here, 1 for
				// exhibitors below.
				db.execSQL(PersonRelations.getClearByEventSQL(webEvent.getEventID(), 0));
				for(p = 0; p < webEvent.Speakers.size(); p++){
					Person webPers = (Person)webEvent.Speakers.elementAt(p);
					Person dbPers = searchPersonInDB(webPers.getPersonID());
					// A deleted speaker is removed from the person table and gets no new link row;
					// the others are inserted or updated and then linked.
					if(webPers.isDeleted()) {
						webPers.bindDeleteStatement(stPeD, webPers);
						stPeD.execute(); stPeD.reset();
					} else {
						if(dbPers == null){
							webPers.bindInsertStatement(stPeI);
							stPeI.execute(); stPeI.reset();
						}else{
							webPers.bindUpdateStatement(stPeU, webPers);
							stPeU.execute(); stPeU.reset();
						}
						// Event-level links pass -1 where session-level links pass the session ID,
						// and session-level links pass -1 for the event ID; worked through, person
						// 7 speaking at event 3 becomes (7, 3, -1, 0).
						PersonRelations pr = new PersonRelations(webPers.getPersonID(), webEvent.getEventID(), -1, 0);
						pr.bindInsertStatement(stPeRel); stPeRel.execute(); stPeRel.reset();
					}
				}
				// Exhibitors take the same path as speakers, writing relation kind 1.
				db.execSQL(PersonRelations.getClearByEventSQL(webEvent.getEventID(), 1));
				for(p = 0; p < webEvent.Exhibitors.size(); p++){
					Person webPers = (Person)webEvent.Exhibitors.elementAt(p);
					Person dbPers = searchPersonInDB(webPers.getPersonID());
					if(webPers.isDeleted()) {
						webPers.bindDeleteStatement(stPeD, webPers);
						stPeD.execute(); stPeD.reset();
					} else {
						if(dbPers == null){
							webPers.bindInsertStatement(stPeI);
							stPeI.execute(); stPeI.reset();
						}else{
							webPers.bindUpdateStatement(stPeU, webPers);
							stPeU.execute(); stPeU.reset();
						}
						PersonRelations pr = new PersonRelations(webPers.getPersonID(), webEvent.getEventID(), -1, 1);
						pr.bindInsertStatement(stPeRel); stPeRel.execute(); stPeRel.reset();
					}
				}
				// Sponsor links are cleared once and rebuilt with each partner's statusInEvent
				// stored on the link; deleted sponsors are removed from the partner table instead
				// of being linked.
				db.execSQL(PartnerRelations.getClearByEventSQL(webEvent.getEventID()));
				for(p = 0; p < webEvent.Sponsors.size(); p++){
					Partner webPart = (Partner)webEvent.Sponsors.elementAt(p);
					Partner dbPart = searchPartnerInDB(webPart.getPartnerID());
					if(webPart.isDeleted()) {
						webPart.bindDeleteStatement(stPaD, webPart);
						stPaD.execute(); stPaD.reset();
					} else {
						if(dbPart == null){
							webPart.bindInsertStatement(stPaI);
							stPaI.execute(); stPaI.reset();
						}else{
							webPart.bindUpdateStatement(stPaU, webPart);
							stPaU.execute(); stPaU.reset();
						}
						PartnerRelations pr = new PartnerRelations(webPart.getPartnerID(), webEvent.getEventID(), webPart.statusInEvent);
						pr.bindInsertStatement(stPaRel); stPaRel.execute(); stPaRel.reset();
					}
				}
				for(j = 0; j < webEvent.WebSessions.size(); j++){
					Session webSess = (Session)webEvent.WebSessions.elementAt(j);
					Session dbSess = searchSessionInDB(webSess.getSessionID());
					// The session's person links are cleared before the deleted check, so a
					// deleted session loses them too, and a kept session gets them rebuilt from
					// its speaker list.
					db.execSQL(PersonRelations.getClearSessionRelationsBySessionSQL(webSess.getSessionID()));
					if(!webSess.isDeleted()) {
						if(dbSess == null) {
							webSess.bindInsertStatement(stSeI);
							stSeI.execute(); stSeI.reset();
						} else {
							webSess.bindUpdateStatement(stSeU, webSess);
							stSeU.execute(); stSeU.reset();
						}
						// Session speakers have no deleted branch here: each one is inserted or
						// updated and then linked with -1 for the event ID, the session ID, and
						// kind 0.
						for(p = 0; p < webSess.Speakers.size(); p++){
							Person webPers = (Person)webSess.Speakers.elementAt(p);
							Person dbPers = searchPersonInDB(webPers.getPersonID());
							if(dbPers == null) {
								webPers.bindInsertStatement(stPeI);
								stPeI.execute(); stPeI.reset();
							} else {
								webPers.bindUpdateStatement(stPeU, webPers);
								stPeU.execute(); stPeU.reset();
							}
							PersonRelations pr = new PersonRelations(webPers.getPersonID(), -1, webSess.getSessionID(), 0);
							pr.bindInsertStatement(stPeRel); stPeRel.execute(); stPeRel.reset();
						}
						// session files processing
						for(sf = 0; sf < webSess.SessionFiles.size(); sf++){
							SessionFile webSF = (SessionFile)webSess.SessionFiles.elementAt(sf);
							SessionFile dbSF = searchSessionFileInDB(webSF.getFileID());
							// Files take the three-way choice: deleted flag first, then insert
							// when no row with that file ID is found, else update.
							if(webSF.isDeleted()) {
								webSF.bindDeleteStatement(stSFeD, webSF);
								stSFeD.execute(); stSFeD.reset();
							} else if(dbSF == null) {
								webSF.bindInsertStatement(stSFeI);
								stSFeI.execute(); stSFeI.reset();
							} else {
								webSF.bindUpdateStatement(stSFeU, webSF);
								stSFeU.execute(); stSFeU.reset();
							}
						}
					} else {
						// Deleting a session also clears its file rows and the notes stored under
						// its event and session IDs.
						webSess.bindDeleteStatement(stSeD, webSess);
						stSeD.execute(); stSeD.reset();
						db.execSQL(SessionFile.getClearBySessionSQL(webSess.getSessionID()));
						db.execSQL(EventNotes.getClearByEventSQL(webSess.getEventID(), webSess.getSessionID()));
					}
				}
				// General info rows and plans take the same three-way path as files; they have no
				// link rows to rebuild.
				for(j = 0; j < webEvent.GenInfos.size(); j++) {
					GenInfo webgi = (GenInfo) webEvent.GenInfos.elementAt(j);
					GenInfo dbgi = searchGenInfoInDB(webgi.getGenInfoID());
					if(webgi.isDeleted()) {
						webgi.bindDeleteStatement(stGD, webgi); stGD.execute(); stGD.reset();
					} else if(dbgi == null) {
						webgi.bindInsertStatement(stGI); stGI.execute(); stGI.reset();
					} else {
						webgi.bindUpdateStatement(stGU, webgi); stGU.execute(); stGU.reset();
					}
				}
				for(j = 0; j < webEvent.Plans.size(); j++) {
					Plan webplan = (Plan) webEvent.Plans.elementAt(j);
					Plan dbplan = searchPlanInDB(webplan.getPlanID());
					if(webplan.isDeleted()) {
						webplan.bindDeleteStatement(stPlD, webplan); stPlD.execute(); stPlD.reset();
					} else if(dbplan == null) {
						webplan.bindInsertStatement(stPlI); stPlI.execute(); stPlI.reset();
					} else {
						webplan.bindUpdateStatement(stPlU, webplan); stPlU.execute(); stPlU.reset();
					}
				}
			} else {
				// A deleted event removes its own row, then clears its sessions, general info,
				// plans and both kinds of partner and person links by event ID; the child lists
				// sent with it are not walked.
				webEvent.bindDeleteStatement(stEvD, webEvent); stEvD.execute(); stEvD.reset();
				db.execSQL(Session.getClearByEventSQL(webEvent.getEventID()));
				db.execSQL(GenInfo.getClearByEventSQL(webEvent.getEventID()));
				db.execSQL(Plan.getClearByEventSQL(webEvent.getEventID()));
				db.execSQL(PartnerRelations.getClearByEventSQL(webEvent.getEventID()));
				db.execSQL(PersonRelations.getClearByEventSQL(webEvent.getEventID(), 0));
				db.execSQL(PersonRelations.getClearByEventSQL(webEvent.getEventID(), 1));
			}
			// Closing happens before the commit and only when every step above succeeded.
			if(stEvI != null)  stEvI.close();  if(stEvU != null)  stEvU.close();  if(stEvD != null)	 stEvD.close();
			if(stSeI != null)  stSeI.close();  if(stSeU != null)  stSeU.close();  if(stSeD != null)	 stSeD.close();
			if(stPeI != null)  stPeI.close();  if(stPeU != null)  stPeU.close();  if(stPeD != null)	 stPeD.close();
			if(stPaI != null)  stPaI.close();  if(stPaU != null)  stPaU.close();  if(stPaD != null)	 stPaD.close();
			if(stPeRel != null)	stPeRel.close();  if(stPaRel != null)  stPaRel.close();
			if(stGI != null)  stGI.close();  if(stGU != null)  stGU.close();  if(stGD != null)  stGD.close();
			if(stPlI != null)  stPlI.close();  if(stPlU != null)  stPlU.close();  if(stPlD != null)  stPlD.close();
			if(stSFeD != null)  stSFeD.close();  if(stSFeI != null)  stSFeI.close();  if(stSFeU != null) stSFeU.close();
			db.commitTransaction();
			System.out.println("Event #"+webEvent.getEventID()+" SAVED");
		}catch(Exception exc){ db.rollbackTransaction(); 
	    	System.err.println("saveEvents - DatabaseException : " + exc.getMessage()); 
	    }
	}
	
	
    /**
     * Runs the query and builds one Event from each row, in cursor order; an empty result gives an
     * empty vector, not null. Errors are rethrown as a new Exception carrying just the message.
     */
    public Vector getEvents(String sql) throws Exception {
       	Vector result = new Vector();
        try {
        	ICursor c;
            try {
                c = db.getCursor(sql);
                while (c.next()) {
                	Event event = new Event(c);
                    result.addElement(event);
                }
                c.close();
            } catch (Exception exc) {
           	 	throw new Exception(exc.getMessage());
            }
        } finally {
        }
        return result;
    }
    
	
    /**
     * Returns the first event the ID query yields, or null when there is none. Errors are printed
     * and also give null, so to callers such as saveEvents a failing query looks the same as a
     * missing row.
     */
    public Event searchEventInDB(int eventID) {
    	Event event = null;
    	try {
			Vector list = getEvents(Event.getSelectSQL(eventID));
			if(list != null && list.size() > 0 ) event = (Event) list.elementAt(0); 
		}
		catch(Exception exc) {
	    	System.out.println("searchEventInDB cought error! " + exc.getMessage());  };
		return event;
    }
	
    
    /**
     * Same row-to-entity loop as getEvents, producing Session objects.
     */
    public Vector getSessions(String sql) throws Exception {
       	Vector result = new Vector();
        try {
        	ICursor c;
            try {
                c = db.getCursor(sql);
                while (c.next()) {
                	Session sess = new Session(c);
                    result.addElement(sess);
                }
                c.close();
            } catch (Exception exc) {
           	 	throw new Exception(exc.getMessage());
            }
        } finally {
        }
        return result;
    }
    
	
    /**
     * Same first-row-or-null lookup as searchEventInDB, keyed by session ID; null covers both no
     * row and a query error.
     */
    public Session searchSessionInDB(int sessionID) {
    	Session sess = null;
    	try {
			Vector list = getSessions(Session.getSelectSQL(sessionID));
			if(list != null && list.size() > 0 ) sess = (Session) list.elementAt(0); 
		}
		catch(Exception exc) {
	    	System.out.println("searchSessionInDB cought error! " + exc.getMessage());  };
		return sess;
    }
	

    /**
     * Builds one SessionFile per row, with the same empty-vector and rethrow behaviour as the
     * other readers.
     */
    public Vector getSessionFiles(String sql) throws Exception {
       	Vector result = new Vector();
        try {
        	ICursor c;
            try {
                c = db.getCursor(sql);
                while (c.next()) {
                	SessionFile sess = new SessionFile(c);
                    result.addElement(sess);
                }
                c.close();
            } catch (Exception exc) {
           	 	throw new Exception(exc.getMessage());
            }
        } finally {
        }
        return result;
    }
    
	
    /**
     * Looks a session file up by its file ID; null covers both no row and a query error.
     */
    public SessionFile searchSessionFileInDB(int sessionFileID) {
    	SessionFile sess = null;
    	try {
			Vector list = getSessionFiles(SessionFile.getSelectSQL(sessionFileID));
			if(list != null && list.size() > 0 ) sess = (SessionFile) list.elementAt(0); 
		}
		catch(Exception exc) {
	    	System.out.println("searchSessionFileInDB cought error! " + exc.getMessage());  };
		return sess;
    }
	

    /**
     * Builds one Person per row.
     */
    public Vector getPersons(String sql) throws Exception {
       	Vector result = new Vector();
        try {
        	ICursor c;
            try {
                c = db.getCursor(sql);
                while (c.next()) {
                	Person pers = new Person(c);
                    result.addElement(pers);
                }
                c.close();
            } catch (Exception exc) {
           	 	throw new Exception(exc.getMessage());
            }
        } finally {
        }
        return result;
    }
	
    
    /**
     * Uses Person.getSearchSQL to build the query; otherwise the same first-row-or-null lookup,
     * with errors also giving null.
     */
    public Person searchPersonInDB(int personID) {
    	Person pers = null;
    	try {
			Vector list = getPersons(Person.getSearchSQL(personID));
			if(list != null && list.size() > 0 ) {
				pers = (Person) list.elementAt(0); 
			}
		}
		catch(Exception exc) {
	    	System.out.println("searchPersonInDB cought error! " + exc.getMessage());  };
		return pers;
    }
	

    /**
     * Builds one Partner per row.
     */
    public Vector getPartners(String sql) throws Exception {
       	Vector result = new Vector();
        try {
        	ICursor c;
            try {
                c = db.getCursor(sql);
                while (c.next()) {
                	Partner part = new Partner(c);
                    result.addElement(part);
                }
                c.close();
            } catch (Exception exc) {
           	 	throw new Exception(exc.getMessage());
            }
        } finally {
        }
        return result;
    }
	
    
    /**
     * First partner for the ID, or null on no row or error.
     */
    public Partner searchPartnerInDB(int partnerID) {
    	Partner part = null;
    	try {
			Vector list = getPartners(Partner.getSelectSQL(partnerID));
			if(list != null && list.size() > 0 ) {
				part = (Partner) list.elementAt(0); 
			}
		}
		catch(Exception exc) {
	    	System.out.println("searchPartnerInDB cought error! " + exc.getMessage());  };
		return part;
    }
    
	
    /**
     * Lookup scoped to one event: the query is built from both the partner and event IDs, and the
     * first matching row or null is returned.
     */
    public Partner searchPartnerFromEventInDB(int partnerID, int eventID) {
    	Partner part = null;
    	try {
			Vector list = getPartners(Partner.getSelectOneByEventSQL(partnerID, eventID));
			if(list != null && list.size() > 0 ) {
				part = (Partner) list.elementAt(0); 
			}
		}
		catch(Exception exc) {
	    	System.out.println("searchPartnerFromEventInDB cought error! " + exc.getMessage());  };
		return part;
    }
    
    
    
    /**
     * Builds one GenInfo per row.
     */
    public Vector getGenInfos(String sql) throws Exception {
       	Vector result = new Vector();
        try {
        	ICursor c;
            try {
                c = db.getCursor(sql);
                while (c.next()) {
                	GenInfo gi = new GenInfo(c);
                    result.addElement(gi);
                }
                c.close();
            } catch (Exception exc) {
           	 	throw new Exception(exc.getMessage());
            }
        } finally {
        }
        return result;
    }


    /**
     * First general info row for the ID, or null on no row or error.
     */
    public GenInfo searchGenInfoInDB(int gID) {
    	GenInfo gi = null;
    	try {
			Vector list = getGenInfos(GenInfo.getSelectSQL(gID));
			if(list != null && list.size() > 0 ) {
				gi = (GenInfo) list.elementAt(0); 
			}
		}
		catch(Exception exc) {
	    	System.out.println("searchGenInfoInDB cought error! " + exc.getMessage());  };
		return gi;
    }
    
    
    
    /**
     * Builds one Plan per row.
     */
    public Vector getPlans(String sql) throws Exception {
       	Vector result = new Vector();
        try {
        	ICursor c;
            try {
                c = db.getCursor(sql);
                while (c.next()) {
                	Plan pl = new Plan(c);
                    result.addElement(pl);
                }
                c.close();
            } catch (Exception exc) {
           	 	throw new Exception(exc.getMessage());
            }
        } finally {
        }
        return result;
    }


    /**
     * Uses Plan.getSearchSQL; first row or null, with errors also giving null.
     */
    public Plan searchPlanInDB(int plID) {
    	Plan pl = null;
    	try {
			Vector list = getPlans(Plan.getSearchSQL(plID));
			if(list != null && list.size() > 0 ) {
				pl = (Plan) list.elementAt(0); 
			}
		}
		catch(Exception exc) {
	    	System.out.println("searchPlanInDB cought error! " + exc.getMessage());  };
		return pl;
    }

    
    /**
     * Builds one Comment per row.
     */
    public Vector getComments(String sql) throws Exception {
       	Vector result = new Vector();
        try {
        	ICursor c;
            try {
                c = db.getCursor(sql);
                while (c.next()) {
                	Comment comm = new Comment(c);
                    result.addElement(comm);
                }
                c.close();
            } catch (Exception exc) {
           	 	throw new Exception(exc.getMessage());
            }
        } finally {
        }
        return result;
    }


    /**
     * First comment for the ID, or null on no row or error; saveComments relies on this to choose
     * insert or update.
     */
    public Comment searchCommentInDB(int commID) {
    	Comment comm = null;
    	try {
			Vector list = getComments(Comment.getSelectSQL(commID));
			if(list != null && list.size() > 0 ) {
				comm = (Comment) list.elementAt(0); 
			}
		}
		catch(Exception exc) {
	    	System.out.println("searchCommentInDB cought error! " + exc.getMessage());  };
		return comm;
    }
    
    
    /**
     * Walks every row of Comment.getLastCommentSelect() and keeps the last one built, so the
     * result is the final row in query order, or null when there are none. Any exception is
     * swallowed without a log line and also yields null.
     */
    public Comment getLastComment() {
        Comment comment = null;
        try {
            ICursor c;
            try {
                c = db.getCursor(Comment.getLastCommentSelect());
                while (c.next())
                    comment = new Comment(c);
                c.close();
            } catch (Exception exc) {
            }
        } finally {
        }
        return comment;
    }

    /**
     * If several rows match the event and session pair, the last one read is returned; errors are
     * printed and give null, which saveEventNotes then treats as no stored notes.
     */
    public EventNotes searchEventNotesInDB(int eventID, int sessionId) {
    	EventNotes notes = null;
    	try {
    		ICursor c;
            try {
                c = db.getCursor(EventNotes.getSelectByEventSQL(eventID, sessionId));
                while (c.next())
                	notes = new EventNotes(c);
                c.close();
            } catch (Exception exc) {
            	System.out.println("!!!!!!!!!!!!!!! searchEventNotesInDB error: " + exc.getMessage());
            }
        } finally {
        }
    	return notes;
    }

    
    /**
     * Prints the event ID, session ID and text of every stored notes row and returns the last one,
     * or null; errors are dropped silently.
     */
    public EventNotes printNotesDebug() {
    	EventNotes notes = null;
    	try {
    		ICursor c;
            try {
                c = db.getCursor(EventNotes.getSelectAll());
                while (c.next()) {
                	notes = new EventNotes(c);
                	System.out.println("-> DEbug -> session notes e:" + notes.getEventID() + " s:" + notes.getSessionID() + " n:" + notes.getNotes());
                }
                c.close();
            } catch (Exception exc) {
            }
        } finally {
        }
    	return notes;
    }
    
    
	/**
	 * Saves each comment inside one transaction with insert, update and delete statements prepared
	 * once. The deleted field is checked first, so a flagged comment is deleted whether or not it
	 * is stored; otherwise the lookup by comment ID chooses insert or update. Every branch prints
	 * the comment's IDs and its date in ISO 8601. A failure rolls back all comments in the vector
	 * and is logged without being rethrown.
	 */
	public void saveComments(Vector comments) throws Exception {
		try{
			db.beginTransaction();

			IStatement stI = db.createStatement(Comment.getPrepareInsertSQL());
			stI.prepare();
			IStatement stU = db.createStatement(Comment.getPrepareUpdateSQL());
			stU.prepare();
			IStatement stD = db.createStatement(Comment.getPrepareDeleteSQL());
			stD.prepare();
			
			for(int i = 0; i < comments.size(); i++){
				Comment webComm = (Comment)comments.elementAt(i);
				Comment dbComment = searchCommentInDB(webComm.getCommentID());

				// isDeleted is read as a field here, while the other entities call an isDeleted()
				// method.
				if(webComm.isDeleted) {
					webComm.bindDeleteStatement(stD, webComm); stD.execute(); stD.reset();
					System.out.println("DELETED COMMENT #" + webComm.getCommentID() + " getEventID=" + webComm.getEventID() + 
												" getSessionID=" + webComm.getSessionID() + " getSpeakerID=" + webComm.getSpeakerID() +
												" date=" + DateUtils.formatISO8601Date(webComm.getDate()));
				} else if (dbComment == null){
					webComm.bindInsertStatement(stI);
					stI.execute(); stI.reset();
					System.out.println("INSERTED COMMENT #" + webComm.getCommentID() + " getEventID=" + webComm.getEventID() + 
											" getSessionID=" + webComm.getSessionID() + " getSpeakerID=" + webComm.getSpeakerID() +
											" date=" + DateUtils.formatISO8601Date(webComm.getDate()));
				} else {
					// Update binding is a static call taking the statement and the comment, while
					// insert binding is called on the instance.
					Comment.bindUpdateStatement(stU, webComm);
					stU.execute(); stU.reset();
					System.out.println("UPDATED COMMENT #" + webComm.getCommentID() + " getEventID=" + webComm.getEventID() + 
											" getSessionID=" + webComm.getSessionID() + " getSpeakerID=" + webComm.getSpeakerID() +
											" date=" + DateUtils.formatISO8601Date(webComm.getDate()));
				}
			}
				
			if(stI != null) stI.close();
			if(stU != null) stU.close();
			if(stD != null) stD.close();
			db.commitTransaction();
		}catch(Exception exc){ db.rollbackTransaction(); 
	    	System.err.println("saveComments - DatabaseException : " + exc.getMessage()); 
	    }
	}
	
	
	/**
	 * Upserts one notes record keyed by its event and session IDs in its own transaction; there is
	 * no delete path. Because searchEventNotesInDB also returns null on error, a failed lookup
	 * leads to an insert.
	 */
	public void saveEventNotes(EventNotes notes) throws Exception {
    	try{
			db.beginTransaction();
			
			IStatement stI = db.createStatement(EventNotes.getPrepareInsertSQL());
			stI.prepare(); 
			IStatement stU = db.createStatement(EventNotes.getPrepareUpdateSQL());
			stU.prepare(); 
			
			EventNotes dbNotes = searchEventNotesInDB(notes.getEventID(), notes.getSessionID());
			if(dbNotes == null) {
				notes.bindInsertStatement(stI);
				stI.execute(); stI.reset();
				System.out.println("INSERTED NOTES getEventID=" + notes.getEventID() + " getSessionID=" + notes.getSessionID());
			} else {
				EventNotes.bindUpdateStatement(stU, notes);
				stU.execute(); stU.reset();
				System.out.println("UPDATED NOTES getEventID=" + notes.getEventID() + " getSessionID=" + notes.getSessionID());
			}
			if(stI != null) stI.close();
			if(stU != null) stU.close();
			db.commitTransaction();
    	} catch(Exception exc) { 
    		db.rollbackTransaction(); 
	    	System.err.println("saveEventNotes - DatabaseException : " + exc.getMessage()); 
	    }
    }
    
    
	/**
	 * Upserts a single session in its own transaction, using the SQL the session itself supplies.
	 * Only the session row is written: its speakers, files and link rows are not touched.
	 */
	public void saveSession(Session session) throws Exception {
    	try{
			db.beginTransaction();
			
			IStatement stI = db.createStatement(session.getPrepareInsertSQL());
			stI.prepare();
			IStatement stU = db.createStatement(session.getPrepareUpdateSQL());
			stU.prepare();
			
			Session dbSession = searchSessionInDB(session.getSessionID());
			if(dbSession == null) {
				session.bindInsertStatement(stI);
				stI.execute(); stI.reset();
				System.out.println("INSERTED NEW SESSION getEventID=" + session.getEventID());
			} else {
				session.bindUpdateStatement(stU, session);
				stU.execute(); stU.reset();
				System.out.println("UPDATED NEW SESSION getEventID=" + session.getEventID());
			}
			if(stI != null) stI.close();
			if(stU != null) stU.close();
			db.commitTransaction();
    	}catch(Exception exc){ db.rollbackTransaction(); 
	    	System.err.println("saveSession - DatabaseException : " + exc.getMessage()); 
	    }
    }
    
    
    /**
     * Builds one FileData per row and, when calcName is true, calls calcFileName on each before
     * adding it. Unlike the other readers, a failure is rethrown as the original exception rather
     * than wrapped.
     */
    public Vector getFiles(String sql, boolean calcName) throws Exception {
       	Vector result = new Vector();
        try {
        	ICursor c;
            try {
                c = db.getCursor(sql);
                while (c.next()) {
                	FileData fileD = new FileData(c);
                	if(calcName) 
                		fileD.calcFileName();
                    result.addElement(fileD);
                }
                c.close();
            } catch (Exception exc) {
           	 	throw exc;
            }
        } finally {
        }
        return result;
    }	
	
	
	// Saves entities of one type and returns the latest update time found among them
	public long saveEntity(Vector webEntities) throws Exception {
		// The running value starts from the current time passed through DateUtils.CalendarAddYear
		// with -100, and is returned as is when the vector is empty, in which case no transaction
		// is opened.
		Calendar maxHolderC = Calendar.getInstance();
		DateUtils.CalendarAddYear(maxHolderC, -100);
		long maxHolder = maxHolderC.getTime().getTime();
		if(webEntities.size() >= 1) {
			try{
				db.beginTransaction(); 
				// The type is taken from the first element only, and one set of insert, update and
				// delete statements is prepared from its SQL; every later element is bound to
				// those statements and looked up through that first type's search method, so the
				// vector must hold a single type.
				IEntityUpdatable ent = (IEntityUpdatable)webEntities.elementAt(0);
				boolean isEvent = ent instanceof Event;
				boolean isGenInfo = ent instanceof GenInfo;
				boolean isPerson = ent instanceof Person;
				boolean isPartner = ent instanceof Partner;
				boolean isSession = ent instanceof Session;
				boolean isPlan = ent instanceof Plan;
				boolean isSessionFile = ent instanceof SessionFile;
				IStatement stI = db.createStatement(ent.getPrepareInsertSQL());
				stI.prepare();
				IStatement stU = db.createStatement(ent.getPrepareUpdateSQL());
				stU.prepare();
				IStatement stD = db.createStatement(ent.getPrepareDeleteSQL());
				stD.prepare();
				// Link insert statements are prepared on every call, while only person and partner
				// vectors use them.
				IStatement stPeRel = db.createStatement(PersonRelations.getPrepareInsertSQL());
				stPeRel.prepare(); 
				IStatement stPaRel = db.createStatement(PartnerRelations.getPrepareInsertSQL());
				stPaRel.prepare(); 
				
				
				int p;
				for(int i = 0; i < webEntities.size(); i++) {
					IEntityUpdatable webEnt = (IEntityUpdatable)webEntities.elementAt(i);
					IEntityUpdatable dbEnt = null;
					// For a type outside these seven none of the lookups run, dbEnt stays null and
					// each non-deleted element is inserted.
					if(isEvent)        dbEnt = searchEventInDB(webEnt.getEntityID());
					if(isGenInfo)      dbEnt = searchGenInfoInDB(webEnt.getEntityID());
					if(isPerson)       dbEnt = searchPersonInDB(webEnt.getEntityID());
					if(isPartner)      dbEnt = searchPartnerInDB(webEnt.getEntityID());
					if(isSession)      dbEnt = searchSessionInDB(webEnt.getEntityID());
					if(isPlan)      dbEnt = searchPlanInDB(webEnt.getEntityID());
					if(isSessionFile)  dbEnt = searchSessionFileInDB(webEnt.getEntityID());
					
					
					// Deleted entities count too, and the time is taken before the row is written.
					// If the transaction is rolled back, the failure is thrown instead.
					maxHolder = OtherUtils.searchMax(maxHolder, webEnt.getUpdatedOnMs());
					
					// Partner and person links are cleared before the deleted check, so a deleted
					// partner or person loses all its links, while a kept one gets them rebuilt
					// below from its own Relations list. For a person, event links of kinds 0 and
					// 1 and all session links are cleared.
					if(isPartner){
						String sql = PartnerRelations.getClearEventRelationsByPartnerSQL(webEnt.getEntityID());
						db.execSQL(sql);
						System.out.println("+Changes: deleted PartnerRelations: " + sql);
					}
					if(isPerson){
						String sql = PersonRelations.getClearEventRelationsByPersonSQL(webEnt.getEntityID(), 0);
						db.execSQL(sql);
						System.out.println("+Changes: deleted PersonRelations 1: " + sql);
						sql = PersonRelations.getClearEventRelationsByPersonSQL(webEnt.getEntityID(), 1);
						db.execSQL(sql);
						System.out.println("+Changes: deleted PersonRelations 2: " + sql);
						sql = PersonRelations.getClearSessionRelationsByPersonSQL(webEnt.getEntityID());
						db.execSQL(sql);
						System.out.println("+Changes: deleted PersonRelations: " + sql);
					}
					
					
					// Deleting an event also clears its sessions, general info, plans and links,
					// and deleting a session clears its files; other types delete only their own
					// row.
					if(webEnt.isDeleted()) {
						webEnt.bindDeleteStatement(stD, webEnt); stD.execute(); stD.reset();
						System.out.println("Changes: " + webEnt.getEntityName() + " deleted #" + webEnt.getEntityID());
						if(isEvent){
							db.execSQL(Session.getClearByEventSQL(webEnt.getEntityID()));
							db.execSQL(GenInfo.getClearByEventSQL(webEnt.getEntityID()));
							db.execSQL(Plan.getClearByEventSQL(webEnt.getEntityID()));
							db.execSQL(PartnerRelations.getClearByEventSQL(webEnt.getEntityID()));
							db.execSQL(PersonRelations.getClearByEventSQL(webEnt.getEntityID(), 0));
							db.execSQL(PersonRelations.getClearByEventSQL(webEnt.getEntityID(), 1));
						}
						if(isSession){
							db.execSQL(SessionFile.getClearBySessionSQL(webEnt.getEntityID())); 
						}
					} else {
						if(dbEnt == null) {
							webEnt.bindInsertStatement(stI); stI.execute(); stI.reset();
							System.out.println("Changes:  " + webEnt.getEntityName() + "  inserted #" + webEnt.getEntityID());
						} else {
							webEnt.bindUpdateStatement(stU, webEnt); stU.execute(); stU.reset();
							System.out.println("Changes:  " + webEnt.getEntityName() + "  updated #" + webEnt.getEntityID());
						}
						
						// Each stored relation is inserted as given; for example a partner with
						// two Relations entries gets two link rows, replacing the ones cleared
						// above.
						if(isPartner){
							Partner partner = (Partner)webEnt;
							for(p = 0; p < partner.Relations.size(); p++){
								PartnerRelations pr = (PartnerRelations)partner.Relations.elementAt(p);
								pr.bindInsertStatement(stPaRel); stPaRel.execute(); stPaRel.reset();
								System.out.println("Changes: inserting partner #"+pr.getPartnerID()+" TO Event #"+pr.getEventID()+" WITH status "+pr.getStatus());
							}
						}
						if(isPerson){
							Person person = (Person)webEnt;
							for(p = 0; p < person.Relations.size(); p++){
								PersonRelations pr = (PersonRelations)person.Relations.elementAt(p);
								pr.bindInsertStatement(stPeRel); stPeRel.execute(); stPeRel.reset();
								System.out.println("Changes: inserting person #"+pr.getPersonID()+" Adboard="+pr.getAdboard()+" TO Event #"+pr.getEventID()+" OR Session #"+pr.getSessionID());
							}
						}
					}
				}
					
				if(stI != null)  stI.close();
				if(stU != null)  stU.close();
				if(stD != null)	 stD.close();
				if(stPeRel != null)	stPeRel.close();  if(stPaRel != null)  stPaRel.close();
				db.commitTransaction();
			}catch(Exception exc){ db.rollbackTransaction(); 
		    	System.err.println("saveSessions - DatabaseException : " + exc.getMessage()); 
		    	throw exc;
		    }
		}
		return maxHolder;
	}
	
	
	 /**
	  * Builds one Upload per row, with the same empty-vector and rethrow behaviour as the other
	  * readers.
	  */
	 public Vector getUploads(String sql) throws Exception {
	       	Vector result = new Vector();
	        try {
	        	ICursor c;
	            try {
	                c = db.getCursor(sql);
	                while (c.next()) {
	                	Upload upl = new Upload(c);
	                    result.addElement(upl);
	                }
	                c.close();
	            } catch (Exception exc) {
	           	 	throw new Exception(exc.getMessage());
	            }
	        } finally {
	        }
	        return result;
	    }
	 
	 
	 /**
	  * Builds one Log per row, in cursor order, rethrowing errors with only their message.
	  */
	 public Vector getLogs(String sql) throws Exception {
	       	Vector result = new Vector();
	        try {
	        	ICursor c;
	            try {
	                c = db.getCursor(sql);
	                while (c.next()) {
	                	Log log = new Log(c);
	                    result.addElement(log);
	                }
	                c.close();
	            } catch (Exception exc) {
	           	 	throw new Exception(exc.getMessage());
	            }
	        } finally {
	            
	        }
	        return result;
	    }
}
