/*
 * Variant of the session list screen for the user's own sessions: it creates the presenter in
 * EVENT_SESSIONS_MY mode and wires the detail-pane buttons (calendar, vote, add, remove, edit) to
 * presenter calls. Each handler reads the inherited sessionID at tap time, so it acts on the
 * session showSelectedSpecSession set last.
 */
package com.bradetia.AMDRT.client.screens;

import android.view.View;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.presenter.EventPresenter;
import com.bradetia.IMDRT.presenter.EventSessionListPresenter;
import com.google.analytics.tracking.android.EasyTracker;

public class EventSessionMyListView extends EventSessionListView {
	
	@Override
	public void initAndSetUI() {
		super.initAndSetUI();
		
		ibt_add2Cal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onAddSessionToCalendar(sessionID, false, true);
			}
		});
		
		ibt_vote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The vote goes to the presenter only once the rating input reports a value
				// through onRate.
				ShowRatingInput(new RatingHandler() {
					@Override
					public void onRate(int rate) {
						presenter.onVoteSession(sessionID, rate);
					}
				});
			}
		});		
		
		ibt_add2my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onAddSessionToCalendar(sessionID, true, false);
			}
		});
		ibt_del2my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onAddSessionToCalendar(sessionID, false, false);
			}
		});
		ibt_edit_session.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the shown session; the base screen's add button passes -1 instead.
				presenter.openSession(sessionID);
			}
		});
		ibt_speakers.setVisibility(View.GONE);
	}
	
		
	
	// Calling presenter
	@Override
	public void initializePresenter() {
		// Same as the base except for the EVENT_SESSIONS_MY mode.
		presenter = new EventSessionListPresenter(this, AppGlobal.getInstance().GC, EventPresenter.EVENT_SESSIONS_MY );
		super.setPresenter(presenter);
	}

    @Override
    protected void onStart() {
        super.onStart();

        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EasyTracker.getInstance(this).activityStop(this);
    }
}
