package com.bradetia.AMDRT.client.screens;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.CFUtils;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.iview.IEventsListView;
import com.bradetia.IMDRT.presenter.EventsListPresenter;
import com.bradetia.IMDRT.utils.StringUtilis;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Vector;

public class EventsListView extends BaseView implements IEventsListView, IAView {
	private static final int MENU_REFRESH = Menu.FIRST;

	/**
	 * Static, so every EventsListView instance and the static adapter share one row list. A
	 * refresh in any instance replaces the rows for all of them.
	 */
	private static Vector<ViewListItem> eventslistData = new Vector<ViewListItem>();

	ViewListAdapter adapter;
	ListView list;

	private EventsListPresenter presenter;
	private Vector<Event> eventsList = new Vector<Event>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 	Set current context
		AppGlobal.getInstance().setContext(this);

		// Must run before setContentView in initAndSetUI, because Android rejects window features
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Created before initAndSetUI, because that method attaches this adapter to the ListView.
		adapter = new ViewListAdapter(this);

		initAndSetUI();
		initializePresenter();
	}

	public void initAndSetUI() {
		setContentView(R.layout.events_list);

		list = (ListView) findViewById(R.id.lv_events_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes eventslistData, the same vector getCount reads. The
				// presenter gets the event's own ID, not the row position.
				ViewListItem item = eventslistData.elementAt(position);
				presenter.onEventSelected(item.ID);
			}
		});

		resetUI();
	}

	public void resetUI() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 	Restore state
		this.presenter.onRestoreState();
		// 	Refresh events list
		this.presenter.onRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 	Save state
		this.presenter.onSaveState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuItem itemRefresh = menu.add(0, MENU_REFRESH, 1,
				R.string.str_refresh);
		itemRefresh.setIcon(R.drawable.refresh);
		itemRefresh.setShortcut('0', 'r');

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
		default:
			bResult = false;
			break;
		}

		return bResult;
	}

	public void initializePresenter() {
		presenter = new EventsListPresenter(this, AppGlobal.getInstance().GC);
	}

	@Override
	public void showProgress() {

	}

	@Override
	public void hideProgress() {

	}

	/**
	 * A null list is treated as empty. Otherwise a shallow copy is kept, so later changes to the
	 * caller's vector do not change the rows.
	 */
	public void setEventsList(Vector eventsList) {
		if (eventsList == null) {
			this.eventsList = new Vector<Event>();
		} else {
			this.eventsList = (Vector<Event>) eventsList.clone();
		}
		refreshList();
	}

	/**
	 * Rebuilds every row from eventsList and only then notifies the adapter, so the count and the
	 * row contents always agree.
	 */
	private void refreshList() {
		eventslistData.clear();
		for (int i = 0; i < this.eventsList.size(); i++) {
			Event event = eventsList.get(i);

			ViewListItem dItem = new ViewListItem();
			dItem.ID = event.getEventID();
			String location = "";

			// Parts are joined with ", " and empty parts are skipped. City "A", no state, country
			// "C" gives "A, C". With no city, the result starts with ", ".
			location += !StringUtilis.strIsEmpty(event.getCity()) ? ""
					+ event.getCity() : "";
			location += !StringUtilis.strIsEmpty(event.getState()) ? ", "
					+ event.getState() : "";
			location += !StringUtilis.strIsEmpty(event.getCountry()) ? ", "
					+ event.getCountry() : "";
			dItem.location = location;
			dItem.date = CFUtils.formatEventDate(event.getStartDate(),
					event.getEndDate(), true);
			dItem.title = event.getTitle();

			eventslistData.addElement(dItem);
		}

		adapter.notifyDataSetChanged();
	}

	static class ViewListItem {
		String date;
		String location;
		String title;
		int ID;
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
			return eventslistData.size();
		}

		/**
		 * Returns the prepared list entry at the given position.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return eventslistData.get(position);
		}

		/**
		 * Use the list index as the id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			// The row id is just the position. The click handler reads ViewListItem.ID for the
			// event instead.
			return position;
		}

		public boolean isEnabled(int position) {
			return true;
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
				convertView = mInflater.inflate(R.layout.events_list_item, null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();

				holder.ll1 = (LinearLayout) convertView
						.findViewById(R.id.ll_event_list_item1);
				holder.ll2 = (LinearLayout) convertView
						.findViewById(R.id.ll_event_list_item2);

				holder.date = (TextView) convertView
						.findViewById(R.id.list_item_event_date);
				holder.location = (TextView) convertView
						.findViewById(R.id.list_item_event_location);
				holder.title = (TextView) convertView
						.findViewById(R.id.list_item_event_title);

				holder.date2 = (TextView) convertView
						.findViewById(R.id.list_item_event_date2);
				holder.location2 = (TextView) convertView
						.findViewById(R.id.list_item_event_location2);
				holder.title2 = (TextView) convertView
						.findViewById(R.id.list_item_event_title2);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			ViewListItem dItem = eventslistData.get(position);
			holder.date.setText(dItem.date);
			// The location is rendered through Html.fromHtml, so markup or entities in city, state
			// or country are interpreted, not shown literally.
			holder.location.setText(Html.fromHtml(dItem.location));
			holder.title.setText(dItem.title);

			holder.date2.setText(dItem.date);
			holder.location2.setText(Html.fromHtml(dItem.location));
			holder.title2.setText(dItem.title);

			// Even rows show ll2 and odd rows show ll1. Both branches set both layouts, because a
			// recycled view keeps whatever visibility it had before.
			if (position % 2 == 0) {
				holder.ll1.setVisibility(LinearLayout.GONE);
				holder.ll2.setVisibility(LinearLayout.VISIBLE);
			} else {
				holder.ll2.setVisibility(LinearLayout.GONE);
				holder.ll1.setVisibility(LinearLayout.VISIBLE);
			}

			return convertView;
		}

		static class ViewHolder {
			LinearLayout ll1;
			LinearLayout ll2;
			TextView date;
			TextView location;
			TextView title;

			TextView date2;
			TextView location2;
			TextView title2;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics counts this screen while it is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
