/*
 * Shows stored log entries. Each action shows progress, does its database work in a task posted to
 * the database thread, then updates the view and hides progress in a task posted to the main
 * thread. onRefresh reads the logs; onClear deletes them and empties the view by passing null.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.iview.ILogListView;

import java.util.Vector;

@SuppressWarnings( {"nls", "hiding", "javadoc"})
public class LogListPresenter implements ILogListView.ILogListPresenter
{
	private ILogListView	view;
	GlobalController		GC;

	public LogListPresenter (ILogListView view, GlobalController gc)
	{
		this.view = view;
		GC = gc;
	}

	@Override
	public void onRefresh ()
	{
		view.showProgress();
		GC.getAppController().postDBRunnable( new Runnable()
		{

			@Override
			public void run ()
			{
				// Declared final so the main-thread task can read it.
				final Vector logList = GC.getDBHelper().getLogs();
				GC.getAppController().postMainRunnable( new Runnable()
				{
					public void run ()
					{
						view.setLogList( logList );
						view.hideProgress();
					}
				} );
			}
		} );
	}

	@Override
	public void onClear ()
	{
		view.showProgress();
		GC.getAppController().postDBRunnable( new Runnable()
		{
			@Override
			public void run ()
			{
				GC.getDBHelper().clearLogs();
				GC.getAppController().postMainRunnable( new Runnable()
				{
					public void run ()
					{
						view.setLogList( null );
						view.hideProgress();
					}
				} );
			}
		} );
	}

}
