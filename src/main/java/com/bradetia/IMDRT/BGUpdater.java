/*
 * Drains a local queue of pending web-service requests, pulls incremental server changes,
 * downloads listed files and writes log rows to the database. sendPendingRequests reads the queued
 * Upload rows and marks them in progress, then hands each to sendOnePendingRequest. That method
 * deletes the row on success, applying any returned data, or writes it back for a later pass; the
 * BG-running flag stays set until the last row's follow-up. refreshChanges asks for changes since
 * the stored PRF_LAST_UPDATED_MS mark, passes each parsed entity to GC, saves them, advances the
 * mark and calls downloadFiles. Database work is posted with postDBRunnable and web calls with
 * postWSRunnable, so every step runs inside a posted runnable, with logToDB as the shared error
 * and debug sink.
 */
package com.bradetia.IMDRT;

import com.bradetia.IMDRT.data.entity.Comment;
import com.bradetia.IMDRT.data.entity.DownloadingFiles;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.data.entity.FileData;
import com.bradetia.IMDRT.data.entity.GenInfo;
import com.bradetia.IMDRT.data.entity.Log;
import com.bradetia.IMDRT.data.entity.Partner;
import com.bradetia.IMDRT.data.entity.Person;
import com.bradetia.IMDRT.data.entity.Plan;
import com.bradetia.IMDRT.data.entity.Session;
import com.bradetia.IMDRT.data.entity.SessionFile;
import com.bradetia.IMDRT.data.entity.Upload;
import com.bradetia.IMDRT.data.object.EventsWSParam;
import com.bradetia.IMDRT.utils.DateUtils;
import com.bradetia.IMDRT.utils.OtherUtils;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.util.Calendar;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Holds only static methods and no fields, so all state shared between passes lives in GC, the
 * database and the preference store.
 */
public class BGUpdater {

    /**
     * Does nothing at all when offline, not even touching the BG flag. The queue is read and
     * marked on a DB runnable, then a single WS runnable sends the rows in the order getUploads
     * returned them, so sends never overlap within one pass.
     */
    public static void sendPendingRequests(final GlobalController GC)
    {

        GC.getAppController().postDBRunnable(new Runnable(){
            public void run()
            {
                final DBService dbService = GC.getDBHelper().dbService();
                // Stays null if getUploads throws, which routes control to the else branch that
                // clears the BG flag.
                Vector upList = null;

                if(GC.isOnline())
                {
                    // The flag is set before the queue is read and is cleared by the DB follow-up
                    // of the upload sent with last set to true, or below when nothing is sent.
                    GC.setBGRunning(true);
                    try {
                        upList = dbService.getUploads(Upload.getSelectSQL());
                        // Seeding with "-1" keeps the id list non-empty and lets every RID be
                        // appended with a leading comma; RIDs 4 and 7 give "-1,4,7".
                        String ids = "-1";

                        for(int i=0; i<upList.size(); i++)
                        {
                            Upload upload = (Upload)upList.elementAt(i);

                            ids += ("," + upload.getRID());

                            System.out.println("@> #### ::: RID=" + upload.getRID()
                                    + " InProgress=" + upload.getInProgress()
                                    + " Last date=" + DateUtils.formatISO8601Date(upload.getLastDate())
                                    + " reg=" + upload.getRequest(null));

                        }
                        // Runs even when the queue is empty, in which case the SQL receives only
                        // the seed.
                        dbService.executePlainSQL(Upload.getInProgressSQL(ids));

                    }catch(Exception e) {
                        // If getUploads succeeded and only the in-progress update failed, upList
                        // is still non-null and its rows are still sent below.
                        logToDB(GC, dbService, "BGUpdater.sendPendingRequests.getUploads", e.getMessage(), 1);
                    }

                    if(upList != null && upList.size() >= 1)
                    {
                        // A final copy is needed because the anonymous WS runnable cannot capture
                        // the non-final upList.
                        final Vector uploadsList = upList;
                        GC.getAppController().postWSRunnable(new Runnable(){
                            public void run() {

                                for(int i=0; i<uploadsList.size(); i++)
                                {
                                    Upload upload = (Upload)uploadsList.elementAt(i);

                                    // Only the final row is flagged as last; with three rows, only
                                    // i = 2 passes true, so only that row's follow-up clears the
                                    // BG flag.
                                    sendOnePendingRequest(GC, upload, (i == uploadsList.size() - 1));
                                }
                            }
                        });
                    }
                    else GC.setBGRunning(false);
                }
            }
        });
    }

    /**
     * Ends every row in exactly one of three DB follow-ups: delete without sending once retries
     * reach Upload.MAX_RETRIES, delete after a successful call, or the putBack update after a
     * failure or when offline. Each follow-up clears the BG flag when last is true, so a caller
     * must pass last = true for exactly one row per pass.
     */
    private static void sendOnePendingRequest(final GlobalController GC,
                                              final Upload upload,
                                              final boolean last)
    {
        final DBService dbService = GC.getDBHelper().dbService();
        // Set only when the call succeeds; it picks between the delete runnable and putBack at the
        // end.
        boolean delete = false;
        boolean repeatAgain = false;
        final int upNr = upload.getRID();
        // Puts the row back in the queue for a later pass, after a failed send or when offline.
        final Runnable putBack = new Runnable(){
            public void run()
            {
                try {
                    // The flag below is cleared even when this update throws, because the catch
                    // only logs and does not return.
                    dbService.executePlainSQL(upload.getUpdateSQL());
                    System.out.println("......@>DB #"+upload.getRID()+"\t\tupdate in DB: "+upload.getUpdateSQL());
                }catch(Exception e){
                    logToDB(GC, dbService,
                            "sendPendingRequests.executeSQL.updateUpload", e.getMessage(), 1);
                }

                if(last)
                {
                    GC.setBGRunning(false);
                }
            }
        };

        // Online state is checked again because time may pass between reading the queue and this
        // send.
        if(GC.isOnline())
        {
            final String request = upload.getRequest(GC);
            int type = upload.getType();
            String fileName = upload.getFileName();

            // itemID and itemID2 are captured here for the FULL_EVENT_INFO follow-up, which starts
            // downloadFiles only when the two are equal.
            final int itemAsEventInQueue = upload.getItemID();
            final int item2AsEventCount = upload.getItemID2();

                System.out.println("@>WS #" + upload.getRID() + " | " + request
                + " | crOrder="+upload.getCrOrder()
                + " | retries="+upload.getRetries() );

            //limit up retries
            if(upload.getRetries() >= Upload.MAX_RETRIES)
            {
                System.out.println("@>WS #" + upload.getRID() + "\t\tMAX RETRIES SKIP>>>>> "
                );

                // Over-limit rows are dropped without a network call, and the API-call error flag
                // is left as it was.
                GC.getAppController().postDBRunnable(new Runnable(){
                    public void run()
                    {
                        try {

                            dbService.executePlainSQL(upload.getDeleteSQL());
                        }catch(Exception e) {
                            logToDB(GC, dbService, "BGUpdater.sendPendingRequests.executeSQL.deleteUpload AFTER SKIP MAX RETIRES>>> "
                                    , e.getMessage(), 1);
                        }
                        if (last) GC.setBGRunning(false);
                    }
                });
            }
            else
            {
                // Stays null when the type is neither GET nor FILE_POST, so that row takes the
                // failure path: it is logged as "WSResult was null", the API error flag is set and
                // putBack runs.
                WSResult result = null;
                try{
                    if(type == Upload.UploadType.GET)
                    {
                        result = GC.getWSP().sendAPIRequest(request, null);
                    }

                    // A FILE_POST sends the request together with the row's file name; an empty
                    // name skips the network call.
                    if(type == Upload.UploadType.FILE_POST) {
                        if (!StringUtilis.strIsEmpty(fileName)) {
                            result = GC.getWSP().sendAPIPost(request, fileName);
                        } else {
                            //file not found so do not try again
                            result = new WSResult(true, "File name is empty. Let's just delete this upload");
                        }
                    }

                    // The last-attempt time is set on the in-memory row on success and failure
                    // alike, before either the putBack update or the delete is posted.
                    upload.setLastDate(Calendar.getInstance());

                    boolean callOK;
                    if(result != null && result.isSuccess())
                    {
                        callOK = true;
                    }
                    else
                    {
                        callOK = false;
                    }

                    // delete is set before the op-type handling, so an exception thrown there
                    // still lets the row be deleted, while the catch below also sets the API-call
                    // error flag.
                    if(callOK)
                    {
                        delete = true;

                        if(upload.getType() == Upload.UploadType.GET)
                        {
                            // Only GET rows with a positive operation type carry follow-up work on
                            // the returned data; other successful rows are just deleted.
                            if(upload.getOpType() > 0)
                            {
                                switch(upload.getOpType())
                                {
                                    case Upload.OperType.FULL_EVENT_INFO:
                                        //update event
                                        if(result.getData() instanceof JSONObject)
                                        {
                                            // The Event is parsed here on the WS side from the
                                            // returned object, and only saving it is posted to the
                                            // DB side.
                                            final Event event = new Event((JSONObject)result.getData());
                                            GC.getAppController().postDBRunnable(new Runnable(){
                                                public void run(){
                                                    try {
                                                        dbService.saveEvents(event);

                                                        //file uploaded, so can download now
                                                        if(item2AsEventCount == itemAsEventInQueue)
                                                        {
                                                            // Runs only when the two item ids captured above
                                                            // match; for example, 5 and 5 start a download pass,
                                                            // while 4 and 5 do not.
                                                            downloadFiles(GC);
                                                        }
                                                    }catch(Exception e){
                                                        logToDB(GC, dbService,
                                                                "@>DB #" + upNr + "saving full event FAIL", e.getMessage(), 1);
                                                    }

                                                }
                                            });
                                        }

                                        break;

                                    case Upload.OperType.POST_COMMENT:
                                        //update ID
                                        if(result.getData() instanceof JSONObject )
                                        {
                                            final JSONObject jsonObj = (JSONObject)result.getData();
                                            GC.getAppController().postDBRunnable(new Runnable(){
                                                public void run(){
                                                    // optInt falls back to -1 when a key is missing, and
                                                    // both ids are passed unchanged to
                                                    // Comment.getReplaceIdsSQL.
                                                    int newId = jsonObj.optInt("NewId", -1);
                                                    int tempId = jsonObj.optInt("TempId", -1);
                                                    String sql = Comment.getReplaceIdsSQL(newId, tempId);
                                                    try {
                                                        dbService.executePlainSQL(sql);
                                                        // A level 0 entry records the executed SQL, giving a
                                                        // debug trail of each id replacement.
                                                        logToDB(GC, dbService,
                                                                "@>DB #" + upNr + " comment dirty off sql=", sql, 0);
                                                    }catch(Exception e){
                                                        logToDB(GC, dbService,
                                                                "@>DB #" + upNr + " comment dirty off FAIL", e.getMessage(), 1);
                                                    }

                                                }
                                            });
                                        }

                                        break;

                                    case Upload.OperType.POST_VOTE_SESSION:

                                        if(result.getData() instanceof JSONObject )
                                        {
                                            JSONObject jsonObj = (JSONObject)result.getData();

                                            // Both values are read here on the WS side and
                                            // captured as finals for the DB runnable; VotesAvg is
                                            // read as a string and converted with Double.valueOf.
                                            final int votes = jsonObj.optInt("Votes", -1);
                                            final Double votesAvg = Double.valueOf(jsonObj.optString("VotesAvg"));
                                            GC.getAppController().postDBRunnable(new Runnable(){
                                                public void run(){
                                                    // The row's own itemID selects the session whose
                                                    // vote count and average are overwritten with the
                                                    // server's values.
                                                    String sql = Session.getNormalizeVotesSQL(upload.getItemID(), votes, votesAvg);

                                                    try {
                                                        dbService.executePlainSQL(sql);
                                                        //refresh sessions list
                                                        GC.reloadEventSessions();
                                                        logToDB(GC, dbService,
                                                                "@>DB #" + upNr + " Session votes sql=", sql, 0);
                                                    }catch(Exception e){
                                                        logToDB(GC, dbService,
                                                                "@>DB #" + upNr + " Session votes FAIL", e.getMessage(), 1);
                                                    }

                                                }
                                            });
                                        }
                                        break;

                                    default:
                                        break;
                                }

                            }
                        }

                        // A success clears the API-call error flag that earlier failures set at
                        // 283 or 289, so the flag tracks only the most recent call.
                        GC.setAPICallError(false);
                    }
                    else
                    {
                        if(result == null)
                            logToDB(GC, dbService, "BGUpdater.sendPendingRequests.sendAPI"+type
                                , "WSResult was null | req="+request, 1);
                        else
                            logToDB(GC, dbService, "BGUpdater.sendPendingRequests.sendAPI"+type
                                , "WSResult error= " + result.getErrorMessage()+"  | req="+request, 1);

                        GC.setAPICallError(true);
                    }
                }catch(Exception e) {
                    logToDB(GC, dbService, "BGUpdater.sendPendingRequests.sendAPI"+type+".catch"
                            , e.getMessage()+" | req="+request, 1);

                    GC.setAPICallError(true);
                }

                // Copied to a final int so the delete runnable can read it; when it is nonzero, a
                // fresh pass over the queue is started after the delete.
                final int RepeatAgain = (repeatAgain ? 1 : 0);
                if(delete)
                {
                    // The BG flag is cleared only after the delete SQL has run, so for the last
                    // row it stays set until that row is gone from the queue.
                    GC.getAppController().postDBRunnable(new Runnable() {
                        public void run() {
                            try {
                                dbService.executePlainSQL(upload.getDeleteSQL());
                                System.out.println("......@>DB #"+upload.getRID()+"\t\tdelete from DB: "+upload.getDeleteSQL());
                            } catch (Exception e) {
                                logToDB(GC, dbService, "BGUpdater.sendPendingRequests.executeSQL.deleteUpload"
                                        , e.getMessage(), 1);
                            }

                            if (last) {
                                GC.setBGRunning(false);
                            }

                            if(RepeatAgain != 0)
                            {
                                sendPendingRequests(GC);
                            }
                        }
                    });

                }
                else
                {
                    // Any failure, including a null result, an error result or an exception,
                    // leaves delete false and puts the row back.
                    GC.getAppController().postDBRunnable(putBack);
                }
            }
        }
        else
        {
            // Offline before sending: the row goes back to the queue for a later pass.
            GC.getAppController().postDBRunnable(putBack);
        }
    }


    /**
     * The request is built on the DB side from the stored mark and sent on the WS side. Each
     * returned entity array is parsed and passed to GC, and the collected entities are then saved
     * on the DB side, where the mark is advanced and downloadFiles is called. When offline, only a
     * message is printed.
     */
    public static void refreshChanges(final GlobalController GC)
    {

        GC.getAppController().postDBRunnable(new Runnable(){
            public void run()
            {
                final DBService dbService = GC.getDBHelper().dbService();
                if(GC.isOnline())
                {
                    System.out.println("@> refreshChanges ===>> online");
                    try {

                        // With no stored mark, the default empty string is passed as is to
                        // EventsWSParam.postGetChanges.
                        String lastMs = GC.getPrfString("PRF_LAST_UPDATED_MS", "");
                        String request = EventsWSParam.postGetChanges( lastMs );

                        //wrap in an upload only to build the request string
                        Upload upload = new Upload(request, Upload.UploadType.GET,
                                "", -1, -1, -1);

                        // The request string is completed here on the DB runnable, before the WS
                        // runnable is posted.
                        final String requestStr = upload.getRequest(GC);

                        GC.getAppController().postWSRunnable(new Runnable(){
                            public void run()
                            {
                                WSResult result = null;
                                try {

                                    // Exceptions from the call are swallowed, leaving result null,
                                    // so nothing is logged, saved or downloaded and the stored
                                    // mark is unchanged.
                                    result = GC.getWSP().sendAPIRequest(requestStr, null);

                                    System.out.println("@>WS get changes: "+requestStr);
                                }catch(Exception e) {};

                                // Only a successful result whose data is a JSONObject is
                                // processed; any other shape is ignored without logging.
                                if(result != null && result.isSuccess() && result.getData() instanceof JSONObject)
                                {
                                    //extract changes
                                    JSONObject jsonObj = (JSONObject)result.getData();

                                    //collect changed entities per type
                                    final Vector Events = new Vector();
                                    final Vector GenInfoes = new Vector();
                                    final Vector Partners = new Vector();
                                    final Vector People = new Vector();
                                    final Vector Sessions = new Vector();
                                    final Vector Plans = new Vector();
                                    final Vector SessionFiles = new Vector();

                                    JSONArray subarr;
                                    Event entity;
                                    GenInfo entityG;
                                    Partner entityPr;
                                    boolean isPartners;
                                    Person entityPe;
                                    boolean isPeople;
                                    Session entityPrSe;
                                    Plan entityPl;
                                    SessionFile entityF;

                                    try {
                                        // Each array has its own try, so a missing or malformed
                                        // array skips only that type. A failure partway through
                                        // leaves the earlier elements both in the vector and
                                        // already passed to GC.
                                        subarr = jsonObj.getJSONArray("Events");
                                        for(int x=0; x<subarr.length(); x++)
                                        {
                                            System.out.println("- - Changes: Found Events");

                                            entity = new Event(subarr.getJSONObject(x));
                                            Events.addElement(entity);

                                            //store in gc
                                            GC.updateEvent(entity);
                                        }
                                    }catch(Exception e){};

                                    try {
                                        subarr = jsonObj.getJSONArray("GenInfoes");
                                        for(int x=0; x<subarr.length(); x++)
                                        {
                                            System.out.println("- - Changes: Found GenInfoes");

                                            entityG = new GenInfo(subarr.getJSONObject(x));
                                            GenInfoes.addElement(entityG);

                                            GC.updateEventGenInfoes(entityG);
                                        }
                                    }catch(Exception e){};

                                    try {
                                        subarr = jsonObj.getJSONArray("Partners");
                                        // Reset for each pass so that updateEventPartners runs
                                        // only when at least one partner was parsed.
                                        isPartners = false;
                                        for(int x=0; x<subarr.length(); x++)
                                        {
                                            System.out.println("- - Changes: Found Partners");

                                            entityPr = new Partner(subarr.getJSONObject(x));
                                            Partners.addElement(entityPr);

                                            isPartners = true;
                                        }

                                        // Partners and People differ from the other types: GC
                                        // receives a single call with null after the loop, not one
                                        // call per entity.
                                        if(isPartners) GC.updateEventPartners(null);

                                    }catch(Exception e){};

                                    try {
                                        subarr = jsonObj.getJSONArray("People");
                                        isPeople = false;
                                        for(int x=0; x<subarr.length(); x++)
                                        {
                                            System.out.println("- - Changes: Found People");

                                            entityPe = new Person(subarr.getJSONObject(x));
                                            People.addElement(entityPe);

                                            isPeople = true;
                                        }

                                        if(isPeople) GC.updatePeople(null);

                                    }catch(Exception e){};

                                    try {
                                        subarr = jsonObj.getJSONArray("Sessions");
                                        for(int x=0; x<subarr.length(); x++)
                                        {
                                            System.out.println("- - Changes: Found Sessions");

                                            entityPrSe = new Session(subarr.getJSONObject(x));
                                            Sessions.addElement(entityPrSe);

                                            GC.updateEventSessions(entityPrSe);
                                        }
                                    }catch(Exception e){};

                                    try {
                                        subarr = jsonObj.getJSONArray("Plans");
                                        for(int x=0; x<subarr.length(); x++)
                                        {
                                            System.out.println("- - Changes: Found Plans");

                                            entityPl = new Plan(subarr.getJSONObject(x));
                                            Plans.addElement(entityPl);

                                            GC.updateEventPlans(entityPl);
                                        }
                                    }catch(Exception e){};

                                    try {
                                        // The JSON key is "Files", but its elements are parsed as
                                        // SessionFile objects.
                                        subarr = jsonObj.getJSONArray("Files");
                                        for(int x=0; x<subarr.length(); x++)
                                        {
                                            System.out.println("- - Changes: Found Files");

                                            entityF = new SessionFile(subarr.getJSONObject(x));
                                            SessionFiles.addElement(entityF);

                                            GC.updateSessionFiles(entityF);
                                        }
                                    }catch(Exception e){};


                                    //SAVE TO DB
                                    GC.getAppController().postDBRunnable(new Runnable(){
                                        public void run(){
                                            try {
                                                // max starts at the current time minus one year, and
                                                // each saveEntity result is combined into it with
                                                // OtherUtils.searchMax.
                                                long max;
                                                long smx;
                                                //look for the max change date, starting from one year ago
                                                Calendar cal = Calendar.getInstance();
                                                DateUtils.CalendarAddYear(cal, -1);
                                                cal.get(Calendar.YEAR);
                                                max = cal.getTime().getTime();
                                                // Becomes true when any vector was non-empty, and
                                                // only then is the mark rewritten.
                                                boolean was = false;

                                                if(Events.size() > 0)
                                                {
                                                    // Saves run in this order: Events, GenInfoes,
                                                    // People, Partners, Sessions, Plans and then
                                                    // SessionFiles, which differs from the parse order
                                                    // above. An exception in any save skips the
                                                    // remaining saves, the mark update and
                                                    // downloadFiles.
                                                    smx = dbService.saveEntity(Events);
                                                    max = OtherUtils.searchMax(max,smx);
                                                    was = true;
                                                }
                                                if(GenInfoes.size() > 0)
                                                {
                                                    smx = dbService.saveEntity(GenInfoes);
                                                    max = OtherUtils.searchMax(max,smx);
                                                    was = true;
                                                }
                                                if(People.size() > 0)
                                                {
                                                    smx = dbService.saveEntity(People);
                                                    max = OtherUtils.searchMax(max,smx);
                                                    was = true;
                                                }
                                                if(Partners.size() > 0)
                                                {
                                                    smx = dbService.saveEntity(Partners);
                                                    max = OtherUtils.searchMax(max,smx);
                                                    was = true;
                                                }
                                                if(Sessions.size() > 0)
                                                {
                                                    smx = dbService.saveEntity(Sessions);
                                                    max = OtherUtils.searchMax(max,smx);
                                                    was = true;
                                                }
                                                if(Plans.size() > 0)
                                                {
                                                    smx = dbService.saveEntity(Plans);
                                                    max = OtherUtils.searchMax(max,smx);
                                                    was = true;
                                                }
                                                if(SessionFiles.size() > 0)
                                                {
                                                    smx = dbService.saveEntity(SessionFiles);
                                                    max = OtherUtils.searchMax(max,smx);
                                                    was = true;
                                                }

                                                // The mark is stored as a decimal string and read
                                                // back at 343 on the next refresh. downloadFiles is
                                                // then called whether or not anything changed.
                                                if(was) GC.putPrfString("PRF_LAST_UPDATED_MS", ""+max);

                                                //start download new files
                                                downloadFiles( GC );

                                            }catch(Exception e){
                                                logToDB(GC, dbService, "@>DBsaveSession FAIL ", e.getMessage(), 1);
                                            }

                                        }
                                    });
                                }
                            }
                        });

                    }catch(Exception e){
                        // This catch covers only building the request on the DB side; failures
                        // after the WS runnable is posted are handled or swallowed inside it.
                        System.out.println("@> Fail in comments update: "+e.getMessage());
                    }
                }
                else
                {
                    System.out.println("@> refreshChanges --> offline");
                }
            }
        });
    }

    /**
     * Lists files to fetch, records a DownloadingFiles row for each one with a non-empty URL, then
     * downloads them one by one on the WS side. After each file, it posts a DB runnable that
     * removes the file's DownloadingFiles row and another that clears files marked for removal.
     */
    public static void downloadFiles(final GlobalController GC)
    {
        GC.getAppController().postDBRunnable( new Runnable() {
            public void run()
            {
                DBService dbService = GC.getDBHelper().dbService();

                if(GC.isOnline())
                {
                    System.out.println("@> downloadFiles ===>> online");
                    try {

                        // The true flag here and the false flag at 645 are passed straight to
                        // getFiles.
                        final Vector files = dbService.getFiles(FileData.getFileListToDownloadSQL(), true);
                        //try to download
                        if(files.size() >= 1)
                        {
                            //add to downloading list
                            for(int i=0; i<files.size(); i++)
                            {
                                FileData fileData = (FileData)files.elementAt(i);

                                // Entries with an empty URL are skipped here and again at 610, so
                                // they are neither recorded nor downloaded.
                                if(!StringUtilis.strIsEmpty(fileData.getUrl()))
                                {
                                    //try to treat self as new file to download
                                    DownloadingFiles df = new DownloadingFiles();
                                    df.setURL(fileData.getUrl());
                                    GC.getDBHelper().dbService().executePreparedSQL(DownloadingFiles.getPrepareInsertSQL(), df.getPrepareInsertStatementBinders());
                                }
                            }

                            //DOWNLOAD ALL IF ANY PENDING FILE
                            GC.getAppController().postWSRunnable(new Runnable(){
                                public void run()
                                {
                                    for(int i=0; i<files.size(); i++)
                                    {
                                        final FileData fileData = (FileData)files.elementAt(i);

                                        if(!StringUtilis.strIsEmpty(fileData.getUrl()))
                                        {
                                            System.out.println("@>WS downloading ... url: "+fileData.getUrl());
                                            // The download outcome is only printed; the
                                            // DownloadingFiles row is removed either way in the
                                            // cleanup below.
                                            boolean yes = GC.getWSP().downloadFile(fileData, GC, false);
                                            if(yes)
                                            {
                                                System.out.println("@>WS downloaded "+fileData.getName()+" from url: "+fileData.getUrl());
                                            }
                                            else
                                            {
                                                System.out.println("@>WS NOT ! downloaded "+fileData.getName()+" from url: "+fileData.getUrl());
                                            }

                                            //CLEAN UP
                                            GC.getAppController().postDBRunnable(new Runnable(){
                                                public void run()
                                                {
                                                    //remove from DB
                                                    try {
                                                        // Errors are ignored here, so a row that fails to
                                                        // delete is not retried.
                                                        GC.getDBHelper().dbService().executePlainSQL(DownloadingFiles.getDeleteSQL(fileData.getUrl()));
                                                    }catch(Exception e){}
                                                }
                                            });

                                        }
                                        else
                                        {
                                            System.out.println("@>WS not downloaded "+fileData.getName()+" from empty url: "+fileData.getUrl());
                                        }

                                        // Posted once for every listed file, including those with
                                        // an empty URL; three listed files cause three clear
                                        // passes.
                                        GC.getAppController().postDBRunnable(new Runnable(){
                                            public void run()
                                            {
                                                //check files that has to be deleted and not in use...
                                                try {
                                                    // This local list shadows the captured files.
                                                    // Candidates are selected before their rows are
                                                    // deleted, because the file names come from the
                                                    // selection.
                                                    Vector files = GC.getDBHelper().dbService().getFiles(FileData.getClearSelectSQL(), false);
                                                    GC.getDBHelper().dbService().executePlainSQL(FileData.getClearDeleteSQL());

                                                    for(int f=0; f<files.size(); f++)
                                                    {
                                                        FileData file = (FileData)files.elementAt(f);
                                                        // Each selected file is removed by name through
                                                        // tryDeleteFile after its database rows are gone.
                                                        GC.getAppController().tryDeleteFile(file.getName());
                                                        System.out.println("@F> DB: deleting file: "+file.getName());
                                                    }

                                                    // Old DownloadingFiles rows are removed last, after
                                                    // the file clearing, on every pass.
                                                    GC.getDBHelper().dbService().executePlainSQL(DownloadingFiles.getDeleteOldSQL());

                                                }catch(Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    }
                                }
                            });






                        }
                        else
                        {
                            System.out.println("@> downloadFiles --> no items");
                        }
                    }catch(Exception e){
                        System.out.println("@> Fail downloadFiles: "+e.getMessage());
                    }



                }
                else
                {
                    System.out.println("@> downloadFiles --> offline");
                }

            }
        });
    }

    /**
     * The entry is tagged by level: 0 adds "D ", 1 adds "E! ", and other levels add nothing. For
     * example, method "X", message "y" and level 1 give "E! [X] y", and a null message is written
     * as "null" by string concatenation. The insert is posted as a DB runnable, so the entry is
     * stored later, even when called from code already running on the DB side.
     */
    public static void logToDB(final GlobalController GC, final DBService dbService, String method, String logMsg, final int level)
    {
        String msg = "[" + method + "] " + logMsg;
        switch(level)
        {
            case 0: msg = "D " + msg; break;

            case 1: msg = "E! " + msg; break;

            default: break;
        }

        // A final copy so the anonymous runnable can capture it.
        final String msgFinal = msg;
        GC.getAppController().postDBRunnable(new Runnable()	{
            public void run(){
                try
                {
                    Log log = new Log(msgFinal, level);
                    dbService.executePreparedSQL(Log.getPrepareInsertSQL(), log.getPrepareInsertStatementBinders());
                    // Old log rows are pruned after every insert, so the log table is trimmed on
                    // every call.
                    dbService.executePlainSQL(Log.getDeleteOld());
                    System.out.println(msgFinal);
                }
                catch(Exception e2) {
                    // A failure to store the entry is only printed, and logToDB is not called
                    // again, so a failing log write cannot loop.
                    System.out.println("logToDB ERROR! " + e2.getMessage() + " | " + msgFinal);
                }
            }
        });
    }
}
