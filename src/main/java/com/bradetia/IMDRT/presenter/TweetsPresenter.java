/*
 * Shows a feed of tweets for a search term and title kept in preferences. The constructor restores
 * both, so onRefresh can run at once. A blank term closes the view. Otherwise a placeholder feed
 * is shown, the tweets are fetched on the web-service thread, and the result is handed to the view
 * on the main thread. onSaveState writes both values back.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.object.TweetWSParam;
import com.bradetia.IMDRT.iview.ITweetsView;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.util.Vector;

public class TweetsPresenter implements ITweetsView.ITweetsPresenter {

    String term;
    String title;

    private ITweetsView view;
    GlobalController GC;

    public TweetsPresenter(ITweetsView view, GlobalController gc) {
        this.view = view;
        GC = gc;
        onRestoreState();
    }

    public void onRefresh() {
        if (StringUtilis.strIsEmptyOrWhiteSpace(term)) {
            view.closeSelf();
        } else {
            view.showTweetProgress();
            // The placeholder shows a null feed with a loading title until the real list arrives.
            view.showTweetFeed(null, "Loading..."); // by default - null

            GC.getAppController().postWSRunnable(new Runnable() {
                public void run() {
                    // The request uses the stored term with the fixed arguments 1 and 200.
                    TweetWSParam param = new TweetWSParam(term, 1, 200);
                    final Vector tweets = GC.getWSP().getTweets(param, GC);
                    GC.getAppController().postMainRunnable(new Runnable() {
                        public void run() {
                            // The feed is passed to the view as returned, even if it is null or
                            // empty.
                            view.showTweetFeed(tweets, title);
                            view.hideTweetProgress();
                        }
                    });
                }
            });
        }
    }

    public void onRestoreState() {
        term = GC.getPrfString("TWEET_TERM", "");
        title = GC.getPrfString("TWEET_TITLE", "");
    }

    public void onSaveState() {
        GC.putPrfString("TWEET_TERM", term);
        GC.putPrfString("TWEET_TITLE", title);
    }
}
