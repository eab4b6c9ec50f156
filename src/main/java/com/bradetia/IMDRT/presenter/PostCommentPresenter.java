/*
 * Builds a comment from the user's text and stores it, after checking that the user is registered
 * and that a target is known. onRestoreState reads the target ID and target kind from preferences,
 * and onSubmit depends on it having run first. If the user is not registered, it opens the profile
 * view once; on the next restore it closes instead. onSubmit fills a new Comment with its ID,
 * date, user name, device ID and one target ID. It stores the comment on the DB thread, then hides
 * progress and closes the view on the main thread.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.entity.Comment;
import com.bradetia.IMDRT.data.object.EnumMDRT;
import com.bradetia.IMDRT.iview.IPostCommentView;
import com.bradetia.IMDRT.utils.DateUtils;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.util.Calendar;

/**
 * whatID and commentOnWhat hold the target restored from preferences; comment holds the last
 * comment built by onSubmit.
 */
public class PostCommentPresenter implements IPostCommentView.IPostCommentPresenter {
    
    GlobalController GC;
    IPostCommentView view;
    int whatID;
    int commentOnWhat;
    Comment comment;
    
    public PostCommentPresenter(GlobalController gc, IPostCommentView v) {
        GC = gc;
        view = v;
    }
    
    public void onSubmit(String commentText) {
        // Empty text does nothing at all: no progress and no message are shown.
        if (!StringUtilis.strIsEmpty(commentText)) {
            view.showProgress();
            comment = new Comment(true);
            // The ID is the negated time value, so any positive time gives a negative ID; for
            // example, a time value of 1000 gives -1000.
            comment.setCommentID(DateUtils.getTimeAsInt() * (-1));
            comment.setDirty(true);
            comment.setDateMS(1L);
            comment.setText(commentText);
            Calendar cal = Calendar.getInstance();
            comment.setDate(cal);
            comment.setName(GC.getUserName());
            // Any other value leaves every target ID unset.
            switch (commentOnWhat) {
                case EnumMDRT.CommentOnWhat.Event:
                    comment.setEventID(whatID);
                    break;
                case EnumMDRT.CommentOnWhat.Session:
                    comment.setSessionID(whatID);
                    break;
                case EnumMDRT.CommentOnWhat.Speaker:
                    comment.setSpeakerID(whatID);
                    break;
                case EnumMDRT.CommentOnWhat.Partner:
                    comment.setPartnerID(whatID);
                    break;
                default:
                    break;
            }
            
            comment.deviceID = GC.getDevice().getDeviceID();
            
            // The anonymous Runnable can only capture a final local, and this local keeps the
            // reference even if a later submit replaces the comment field.
            final Comment posted = comment;
            // The comment is written locally, then passed to the DB helper, both on the DB thread;
            // the view is changed only after that, back on the main thread.
            GC.getAppController().postDBRunnable(new Runnable() {
                public void run() {
                    GC.updateLocalComment(posted);
                    GC.getDBHelper().postComment(posted);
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
    
    public void onRefresh() {

    }
    
    public void onRestoreState() {
        // With the -1 defaults a registered user fails the check below (whatID < 1), so the view
        // closes.
        whatID = GC.getPrfInteger("FILTER_COMMENT_WHAT_ID", -1);
        commentOnWhat = GC.getPrfInteger("FILTER_COMMENT_ON_WHAT", -1);
        if (!GC.isUserRegistered()) {
            // The flag is shared through GC and flips on each unregistered restore. The first
            // restore sets it and opens the profile view; returning still unregistered clears it
            // and closes, so the two views do not keep reopening each other.
            if (GC.profileBeforeComment) { // must prevent loop from occur
                GC.profileBeforeComment = false;
                view.closeSelf();
            } else {
                GC.profileBeforeComment = true;
                GC.getAppController().showPostProfileView(GC); // get profile first
            }
        } else if (whatID < 1 || !EnumMDRT.isCommentOnWhatValid(commentOnWhat)) {
            view.closeSelf();
        }
    }
    
    public void onSaveState() {
        GC.putPrfInteger ("FILTER_COMMENT_WHAT_ID", whatID);
        GC.putPrfInteger ("FILTER_COMMENT_ON_WHAT", commentOnWhat);
    }
}
