/*
 * Collects the user's first name, last name and MDRT ID and sends them as a profile tied to this
 * device. onSubmit builds the UserProfile on the calling thread and hands it to the DB helper on
 * the DB thread. It then hides progress and closes the view on the main thread. The refresh and
 * state hooks do nothing here.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.object.UserProfile;
import com.bradetia.IMDRT.iview.IPostProfileView;
import com.bradetia.IMDRT.utils.StringUtilis;

public class PostProfilePresenter implements IPostProfileView.IPostProfilePresenter {

    GlobalController GC;
    IPostProfileView view;

    int whatID;
    int commentOnWhat;

    UserProfile profile;

    public PostProfilePresenter (GlobalController gc, IPostProfileView v) {
        GC = gc;
        view = v;
    }

    public void onRefresh () {

    }

    public void onRestoreState () {

    }

    public void onSaveState () {

    }

    public void onSubmit(String firstName, String lastName, String MDRTID) {
        // Only the two names are required; MDRTID is passed on even if empty. Missing names show a
        // message and nothing is posted.
        if (!StringUtilis.strIsEmpty(firstName) && !StringUtilis.strIsEmpty(lastName)) {
            view.showProgress();

            profile = new UserProfile();
            profile.setFirstName(firstName);
            profile.setLastName(lastName);
            profile.setMDRTID(MDRTID);
            // The device ID links the profile to this device.
            profile.setDeviceID(GC.getDevice().getDeviceID());

            GC.getAppController().postDBRunnable(new Runnable() {
                public void run() {
                    GC.getDBHelper().postProfile(profile);
                    GC.getAppController().postMainRunnable(new Runnable() {
                        public void run() {
                            view.hideProgress();
                            view.closeSelf();
                        }
                    });
                }
            });
        } else {
            view.showNotFullProfileMessage();
        }
    }
}
