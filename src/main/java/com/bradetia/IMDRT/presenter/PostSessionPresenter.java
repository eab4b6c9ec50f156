/*
 * Edits an existing session or creates a new one, keyed by a session ID kept in preferences. The
 * constructor restores that ID, so onRefresh knows which session to load. onRefresh loads the
 * session on the DB thread and returns to the main thread to fill the view or close it.
 * onSaveSession copies the edited fields into that loaded session and posts it on the DB thread.
 * onSaveState records this screen as the last state along with the session ID.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.entity.Session;
import com.bradetia.IMDRT.iview.IPostSessionView;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.util.Calendar;

public class PostSessionPresenter implements IPostSessionView.IPostSessionPresenter {

    GlobalController GC;

    /**
     * -1 means there is no session to edit, so a new one is created.
     */
    int sessionID = -1;

    IPostSessionView view;

    Session theSession;

    public PostSessionPresenter(GlobalController gc, IPostSessionView v) {
        GC = gc;
        view = v;
        onRestoreState();
    }

    public void onRefresh() {
        view.showProgress(); // show progress
        // Clearing the field makes onSaveSession ignore saves until the load below has finished.
        theSession = null;
        GC.getAppController().postDBRunnable(new Runnable() {
            public void run() {
                if (sessionID == -1) {
                    theSession = new Session(true);
                    // A new session is started for the selected event from preferences; that event
                    // ID is -1 if none is stored.
                    theSession.initNew(GC.getPrfInteger("FILTER_SELECTED_EVENT_ID", -1));
                } else {
                    theSession = GC.getDBHelper().dbService().searchSessionInDB(sessionID);
                }
                GC.getAppController().postMainRunnable(new Runnable() {
                    public void run() {
                        view.hideProgress();
                        // A session that reports isCreated() as false closes the view instead of
                        // being shown.
                        if (!theSession.isCreated()) {
                            view.closeSelf();
                        } else {
                            view.setSessionData(theSession); // set inner data
                        }
                    }
                });
            }
        });
    }

    public void onRestoreState() {
        sessionID = GC.getPrfInteger("FILTER_SELECTED_EDIT_SID", -1);
    }

    public void onSaveState() {
       GC.saveLastState(GlobalController.STATE_POST_SESSION);
       GC.putPrfInteger("FILTER_SELECTED_EDIT_SID", sessionID);
    }

    public void onSaveSession(String title, String description, String location, Calendar startD, Calendar endD) {
        // A blank or whitespace-only title shows a message and saves nothing. A null theSession,
        // while a load is still running, is skipped without any message.
        if (StringUtilis.strIsEmptyOrWhiteSpace(title)) {
            view.showNoTitleMessage();
        } else if (theSession != null) {
            theSession.setTitle(title);
            theSession.setDescription(description);
            theSession.setLocation(location);
            theSession.setStartDate(startD);
            theSession.setEndDate(endD);
            view.showProgress();
            // save the session, then close the view
            GC.getAppController().postDBRunnable(new Runnable() {
                public void run() {
                    GC.getDBHelper().postSession(theSession);
                    GC.getAppController().postMainRunnable(new Runnable() {
                        public void run() {
                            view.hideProgress();
                            view.closeSelf();
                        }
                    });
                }
            });
        }
    }
}
