/*
 * Lists an event's plans, each showing a title, an HTML description and its total seats.
 * setEventData clones the event's Plans vector, and refreshList converts each Plan into a
 * ViewListItem and notifies the adapter. The adapter fills two alternate layouts per row and shows
 * one by the parity of the row position. A tap sends the row's planID to the presenter created in
 * initializePresenter, which is also registered with the base class.
 */
package com.bradetia.AMDRT.client.screens;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.data.entity.Plan;
import com.bradetia.IMDRT.iview.IEventPlansListView;
import com.bradetia.IMDRT.presenter.EventPlansListPresenter;

import java.util.Vector;

public class EventPlansListView extends EventView implements IEventPlansListView, IAView
{
	static final int DATE_DIALOG_ID = 0;
	EventPlansListPresenter presenter;

	/**
	 * Each screen keeps its own row list, and refreshList clears it.
	 */
	private Vector<ViewListItem> thelistData = new Vector<ViewListItem>();
	/**
	 * The plans of the current event, either a shallow clone of event.Plans or an empty vector;
	 * refreshList reads it.
	 */
	private Vector<Plan> theList = new Vector<Plan>();
	ViewListAdapter adapter;
	ListView list;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppGlobal.getInstance().setContext(this);

		// Built before initAndSetUI, which attaches it to the ListView.
		adapter = new ViewListAdapter(this);

		initAndSetUI();
		initializePresenter();
	}

	private class ViewListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public ViewListAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
			return thelistData.size();
		}

		public Object getItem(int position)
		{
			return thelistData.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public boolean isEnabled(int position)
		{
			return true;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.event_plans_list_item, null);

				holder = new ViewHolder();

				// Both row variants are looked up once per inflated view and cached in the holder;
				// recycled views reuse the tag.
				holder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll_event_plans_list_item1);
				holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll_event_plans_list_item2);
				holder.tv_title = (TextView) convertView.findViewById(R.id.list_item_event_plan_name);
				holder.tv_desc = (TextView) convertView.findViewById(R.id.list_item_event_plan_description);
				holder.tv_seats = (TextView) convertView.findViewById(R.id.list_item_event_plan_seats);

				holder.tv_title2 = (TextView) convertView.findViewById(R.id.list_item_event_plan_name2);
				holder.tv_desc2 = (TextView) convertView.findViewById(R.id.list_item_event_plan_description2);
				holder.tv_seats2 = (TextView) convertView.findViewById(R.id.list_item_event_plan_seats2);

				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();

			ViewListItem dItem = thelistData.get(position);

			holder.tv_title.setText(dItem.title);
			// Html.fromHtml turns the description markup into styled spans, and the SPANNABLE
			// buffer type keeps them on the TextView.
			holder.tv_desc.setText(Html.fromHtml(dItem.desc), TextView.BufferType.SPANNABLE);
			holder.tv_seats.setText(dItem.seats);

			holder.tv_title2.setText(dItem.title);
			holder.tv_desc2.setText(Html.fromHtml(dItem.desc), TextView.BufferType.SPANNABLE);
			holder.tv_seats2.setText(dItem.seats);

			// There are no separator rows here, so the raw position sets the style: row 0 shows
			// ll2, row 1 shows ll1, row 2 shows ll2.
			if ((position % 2) == 0)
			{
				holder.ll1.setVisibility(View.GONE);
				holder.ll2.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.ll2.setVisibility(View.GONE);
				holder.ll1.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHolder
		{
			TextView tv_title, tv_desc, tv_seats;
			TextView tv_title2, tv_desc2, tv_seats2;
			LinearLayout ll1, ll2;
		}
	}

	/**
	 * One row of plan text plus the planID that a tap passes to the presenter.
	 */
	static class ViewListItem
	{
		String title, desc, seats;
		int planID;
	}

	public void initAndSetUI()
	{
		setContentView(R.layout.event_plans_list);

		list = (ListView) findViewById(R.id.lv_plans_list);
		
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The click position indexes thelistData directly, because rows map one-to-one to
				// plans.
				ViewListItem item = thelistData.elementAt(position);
				if (item != null)
				{
					presenter.onPlanSelected(item.planID);
				}
			}
		});

		super.initAndSetUI();
		resetUI();
	}

	public void resetUI()
	{
		super.resetUI();
	}

	public void initializePresenter()
	{
		// The same presenter is handed to the base class so that shared EventView behaviour works
		// with it too.
		presenter = new EventPlansListPresenter(this, AppGlobal.getInstance().GC);
		super.setPresenter(presenter);
	}

	@Override
	public void setEventData(Event event)
	{
		super.setEventData(event);

		if (event != null)
		{
			// A null Plans vector becomes an empty list, so refreshList still clears old rows.
			if (event.Plans == null)
				theList = new Vector<Plan>();
			else
				theList = (Vector<Plan>) event.Plans.clone();

			refreshList();
		}
	}

	private void refreshList()
	{
		// Cleared first so a repeated setEventData doesn't duplicate rows.
		thelistData.clear();

		for (int i = 0; i < theList.size(); i++)
		{
			Plan plan = theList.get(i);
			ViewListItem dItem = new ViewListItem();
			dItem.planID = plan.getPlanID();
			dItem.title = plan.getTitle();
			dItem.desc = plan.getDescription();
			// The label and the count are joined with a space: if the string resource reads "Total
			// seats" and getTotalSeats returns 120, the row shows "Total seats 120".
			dItem.seats = getString(R.string.str_total_seats).toString() + " " + plan.getTotalSeats();

			thelistData.addElement(dItem);
		}

		adapter.notifyDataSetChanged();
	}
}
