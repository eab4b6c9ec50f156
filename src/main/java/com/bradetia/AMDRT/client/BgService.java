/*
 * Runs two fixed-rate timers while the service lives: one sends pending requests through BGUpdater
 * and one refreshes changes, both with the GlobalController taken from AppGlobal. Both start at
 * once on creation and are cancelled, with the notification id, on destroy; binding returns a
 * plain Binder.
 */
package com.bradetia.AMDRT.client;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bradetia.AMDRT.R;
import com.bradetia.DebugVars;
import com.bradetia.IMDRT.BGUpdater;
import com.bradetia.IMDRT.GlobalController;

import java.util.Timer;
import java.util.TimerTask;

public class BgService extends Service {

	/**
	 * The launcher layout's resource id is reused as the notification id.
	 */
	private static int BGSERVICE_ID = R.layout.launcher;
	/**
	 * Periods in milliseconds: 240000 is 4 minutes for requests (15 s in debug), 300000 is 5
	 * minutes for changes (60 s in debug).
	 */
	static final int idle = 240000;
	static final int idleD = 15000;
	static final int idlec = 60000;
	static final int idlecD = 30000;
	static final int idlech = 300000;
	static final int idlechD = 60000;
	private NotificationManager mNM;
	private ConditionVariable mCondition;
	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};
	GlobalController GC;

	@Override
	public void onCreate() {
		GC = AppGlobal.getInstance().GC;
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		startService();
	}

	@Override
	public void onDestroy() {
		mNM.cancel(BGSERVICE_ID);
		// A cancelled Timer cannot be scheduled again; a new service instance gets new timers from
		// its field initializers.
		timerService.cancel();
		timerChanges.cancel();
		if (mCondition != null) {
			mCondition.open();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private Timer timerService = new Timer("TimerService");
	TimerTask tt = new TimerTask() {
		@Override
		public void run() {
			// Stops the service when AppGlobal had no controller.
			if (GC == null) {
				stopSelf();
			} else {
				BGUpdater.sendPendingRequests(GC);
			}
		}
	};

	private Timer timerChanges = new Timer("TimerChanges");
	TimerTask tch = new TimerTask() {
		@Override
		public void run() {
			BGUpdater.refreshChanges(GC);
		}
	};

	private void startService() {
		// Delay 0 makes both tasks run right after onCreate, then repeat at the chosen period.
		timerService.scheduleAtFixedRate(tt, 0, (DebugVars.i().DEBUG ? idleD : idle));
		timerChanges.scheduleAtFixedRate(tch, 0, (DebugVars.i().DEBUG ? idlechD : idlech));
	}
}
