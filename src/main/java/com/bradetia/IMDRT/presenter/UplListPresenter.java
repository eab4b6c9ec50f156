/*
 * Lists items read through the DB helper's getUpls and clears them through clearUpls. Both actions
 * read or change the data on the DB thread, then update the view and hide progress on the main
 * thread.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.iview.IUplListView;

import java.util.Vector;

public class UplListPresenter implements IUplListView.IUplListPresenter {

    private IUplListView view;
    GlobalController GC;

    public UplListPresenter(IUplListView view, GlobalController gc) {
        this.view = view;
        GC = gc;
    }

    public void onRefresh() {
        view.showProgress();
        GC.getAppController().postDBRunnable(new Runnable() {
            public void run() {
                final Vector uplList = GC.getDBHelper().getUpls();
                GC.getAppController().postMainRunnable(new Runnable() {
                    public void run() {
                        // The list reaches the view only on the main thread, after the DB read has
                        // finished.
                        view.setUplList(uplList);
                        view.hideProgress();
                    }
                });
            }
        });
    }

    public void onClear() {
        view.showProgress();
        GC.getAppController().postDBRunnable(new Runnable() {
            public void run() {
                GC.getDBHelper().clearUpls();
                GC.getAppController().postMainRunnable(new Runnable() {
                    public void run() {
                        // After clearing, the view gets null rather than an empty Vector, so it
                        // must handle a null list.
                        view.setUplList(null);
                        view.hideProgress();
                    }
                });
            }
        });
    }
}
