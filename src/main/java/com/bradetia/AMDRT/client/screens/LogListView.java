package com.bradetia.AMDRT.client.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.data.entity.Log;
import com.bradetia.IMDRT.iview.ILogListView;
import com.bradetia.IMDRT.presenter.LogListPresenter;

import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 * Extends Activity directly, not BaseView, so it gets none of BaseView's behaviour.
 */
public class LogListView extends Activity implements ILogListView, IAView {
	private static final int MENU_REFRESH = Menu.FIRST;
	private static final int MENU_CLEAR = Menu.FIRST + 1;
	private static final int MENU_BG = Menu.FIRST + 2	;

	/**
	 * Static, so all instances and the static adapter share the same rows. A refresh in one
	 * instance replaces them for all.
	 */
	private static Vector<ViewListItem> loglistData = new Vector<ViewListItem>();

	ProgressDialog dialogRefresh;
	ViewListAdapter adapter;
	ListView list;

	private LogListPresenter presenter;
	private Vector logList = new Vector();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//	Set current context
		AppGlobal.getInstance().setContext(this);

		dialogRefresh = new ProgressDialog(this);
		dialogRefresh.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogRefresh.setMessage(getString(R.string.str_wait_data_loading));
		dialogRefresh.setIndeterminate(true);
		dialogRefresh.setCancelable(false);

		adapter = new ViewListAdapter(this);

		initAndSetUI();
		initializePresenter();
	}

	public void initAndSetUI() {
		setContentView(R.layout.log_list);

		list = (ListView) findViewById(R.id.lv_log_list);
		list.setAdapter(adapter);

		resetUI();
	}

	public void resetUI() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only called for changes the activity declares it handles itself. The layout is rebuilt,
		// the existing adapter reattached, and the logs reloaded.
		initAndSetUI();
		presenter.onRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();

		presenter.onRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, MENU_REFRESH, 1, R.string.str_refresh).setShortcut('0', 'r');
		
		menu.add(0, MENU_CLEAR, 1, R.string.str_clear).setShortcut('0', 'c');	
		
		// Debug entry that wakes the background service directly, tagging the call "DEBUG INVOKE".
		menu.add(0, MENU_BG, 1, "INVOKE BG").setShortcut('0', 'b');
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		boolean bResult = true;
		switch (item.getItemId()) {
		case MENU_REFRESH:
			presenter.onRefresh();
			break;
		case MENU_CLEAR:
			// Clearing needs confirmation: only Yes calls onClear. The dialog is not cancelable,
			// so Back cannot dismiss it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Clear all logs?")
					.setCancelable(false)
					.setPositiveButton(getString(R.string.dlg_yes), new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int id) {
							presenter.onClear();
						}
					})
					.setNegativeButton(getString(R.string.dlg_no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		case MENU_BG:
			AppGlobal.getInstance().GC.getAppController().wakeUpBgService("DEBUG INVOKE");
			break;			
			
		default:
			bResult = false;
			break;
		}

		return bResult;
	}

	public void initializePresenter() {
		presenter = new LogListPresenter(this, AppGlobal.getInstance().GC);
	}

	@Override
	public void showProgress() {
		if (dialogRefresh != null)
			dialogRefresh.show();
	}

	@Override
	public void hideProgress() {
		if (dialogRefresh != null)
			dialogRefresh.dismiss();
	}

	@Override
	public void setLogList(Vector jobList) {
		if (jobList == null) {
			this.logList = new Vector();
		} else {
			this.logList = (Vector) jobList.clone();
		}
		refreshList();
	}

	/**
	 * Rebuilds every row, then notifies the adapter, so getCount and getView see the same list.
	 */
	private void refreshList() {
		loglistData.clear();
		for (int i = 0; i < this.logList.size(); i++) {		
			Log log = (Log)logList.get(i);
			
			ViewListItem dItem = new ViewListItem();
			dItem.log = log.getLog();
			
			// No year, default locale and time zone. A log from 5 March at 14:07:09 shows as
			// "03.05 14:07:09".
			SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm:ss");
			dItem.date = sdf.format(log.getDate().getTime());
			
			loglistData.addElement(dItem);
		}

		adapter.notifyDataSetChanged();
	}

	static class ViewListItem {
		String log;
		String date;
	}

	private static class ViewListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ViewListAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is the number of prepared list
		 * entries.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return loglistData.size();
		}

		/**
		 * Returns the prepared list entry at the given position.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return loglistData.get(position);
		}

		/**
		 * Use the list index as the id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			// The row id is just the position. Log rows carry no other identifier.
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.log_list_item, null);

				// Creates a ViewHolder and store references to the two children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.log = (TextView) convertView
						.findViewById(R.id.list_item_log_log);
				holder.date = (TextView) convertView
						.findViewById(R.id.list_item_log_date);
				

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.

			ViewListItem dItem = loglistData.get(position);

			holder.log.setText(dItem.log);
			holder.date.setText(dItem.date);

			return convertView;
		}

		static class ViewHolder {
			TextView log;
			TextView date;			
		}
	}
}
