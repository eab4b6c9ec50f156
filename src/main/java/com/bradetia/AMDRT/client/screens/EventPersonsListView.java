/*
 * Shows an event's speakers as a list split into groups by the first letter of each last name,
 * with a letter header row before each group. setEventData copies the event's Speakers vector, and
 * refreshPersonList turns it into row items via compilePersonGroups, then notifies the adapter.
 * The adapter fills both alternate layouts of a row and shows one of them by the row's index among
 * people only, so separator rows don't disturb the alternation. A tap passes the row's speakerID
 * to the presenter given through setPLPresenter. onCreate must build the adapter before
 * initAndSetUI attaches it to the list.
 */
package com.bradetia.AMDRT.client.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.data.entity.Person;
import com.bradetia.IMDRT.iview.IEventPersonsListView;
import com.bradetia.IMDRT.presenter.EventPersonsListPresenter;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.util.Vector;

public class EventPersonsListView extends EventView implements IEventPersonsListView, IAView
{
	/**
	 * Each screen keeps its own row list; refreshPersonList clears and refills it.
	 */
	private Vector<PersonViewListItem> thePersonlistData = new Vector<PersonViewListItem>();
	/**
	 * Assigned only in setPLPresenter, which also hands it to the base class; the row click
	 * handler calls it, so it must be set before a row can be tapped.
	 */
	EventPersonsListPresenter presenter;
	/**
	 * The people of the current event, either a shallow clone of event.Speakers or an empty
	 * vector; compilePersonGroups reads it to build the grouped order.
	 */
	protected Vector<Person> thePersonList = new Vector<Person>();
	PersonViewListAdapter adapter;
	ListView list;
	TextView tv_title;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppGlobal.getInstance().setContext(this);

		// The adapter has to exist before initAndSetUI runs, because that method calls
		// list.setAdapter(adapter) and would otherwise attach null.
		adapter = new PersonViewListAdapter(this);

		initAndSetUI();
		initializePresenter();
	}

	private class PersonViewListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public PersonViewListAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
			return thePersonlistData.size();
		}

		public Object getItem(int position)
		{
			return thePersonlistData.get(position);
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

			// A null convertView means a new row: the layout is inflated and its views are looked
			// up once and cached in a ViewHolder tag, so recycled rows skip findViewById.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.event_speakers_list_item, null);

				holder = new ViewHolder();

				holder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll_event_speaker_list_item);
				holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll_event_speaker_list_item2);
				holder.llSep = (LinearLayout) convertView.findViewById(R.id.ll_event_speaker_list_separator);

				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_speaker_name);
				holder.tv_creds = (TextView) convertView.findViewById(R.id.tv_speaker_creds);
				holder.im_speaker = (ImageView) convertView.findViewById(R.id.im_speaker);
				holder.tv_sep = (TextView) convertView.findViewById(R.id.tv_speaker_separator);

				holder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_speaker_name2);
				holder.tv_creds2 = (TextView) convertView.findViewById(R.id.tv_speaker_creds2);
				holder.im_speaker2 = (ImageView) convertView.findViewById(R.id.im_speaker2);

				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();

			PersonViewListItem dItem = thePersonlistData.get(position);

			holder.tv_name.setText(dItem.name);
			holder.tv_creds.setText(dItem.creds);

			// Both layouts get the same data, so choosing a row's style below only needs a
			// visibility switch.
			holder.tv_name2.setText(dItem.name);
			holder.tv_creds2.setText(dItem.creds);

			holder.tv_sep.setText(dItem._sepLetter);

			try
			{
				// decodeFile returns null when the file can't be decoded, which leaves both images
				// empty; the catch clears them if decoding throws.
				Bitmap bmImg = BitmapFactory.decodeFile(dItem.thumbImage);
				holder.im_speaker.setImageBitmap(bmImg);
				holder.im_speaker2.setImageBitmap(bmImg);
			}
			catch (Exception e)
			{
				holder.im_speaker.setImageBitmap(null);
				holder.im_speaker2.setImageBitmap(null);
			}

			// A separator row shows only the letter strip and hides both person layouts.
			if (dItem._asSeparator)
			{
				holder.llSep.setVisibility(View.VISIBLE);
				holder.ll1.setVisibility(View.GONE);
				holder.ll2.setVisibility(View.GONE);
			}
			else
			{
				holder.llSep.setVisibility(View.GONE);
				// pos counts people only, so for the rows [sep A, p0, p1, sep B, p2] the person p0
				// shows ll2, p1 shows ll1, and p2 shows ll2 again.
				if ((dItem.pos % 2) == 0)
				{
					holder.ll1.setVisibility(View.GONE);
					holder.ll2.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.ll2.setVisibility(View.GONE);
					holder.ll1.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}

		class ViewHolder
		{
			TextView tv_name, tv_creds;
			TextView tv_name2, tv_creds2, tv_sep;
			ImageView im_speaker, im_speaker2;
			LinearLayout ll1, ll2, llSep;
		}
	}

	/**
	 * One list row. Separator rows use _sepLetter, and person rows use name, creds, thumbImage and
	 * speakerID. pos is the index among non-separator rows and sets the alternating style.
	 */
	static class PersonViewListItem
	{
		String _sepLetter;
		String name, creds, thumbImage;
		int speakerID;
		boolean _asSeparator = false;
		int pos = 0;

	}

	public void initAndSetUI()
	{
		setContentView(R.layout.event_speakers_list);

		tv_title = (TextView) findViewById(R.id.tv_person_list_title);
		list = (ListView) findViewById(R.id.lv_speakers_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The click position is the index into thePersonlistData. isEnabled returns true
				// for every row, so separator rows also reach the presenter with the speakerID
				// copied from their separator Person.
				PersonViewListItem item = thePersonlistData.elementAt(position);
				if (item != null)
				{
					presenter.onPersonSelected(item.speakerID);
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

	public void setPLPresenter(EventPersonsListPresenter presenter)
	{
		this.presenter = presenter;
		super.setPresenter(presenter);
	}

	@Override
	public void setEventData(Event event)
	{
		super.setEventData(event);

		if (event != null)
		{
			// A null Speakers vector becomes an empty list, so refreshPersonList still runs and
			// clears old rows. Otherwise Vector.clone makes a shallow copy, a new vector holding
			// the same Person objects.
			if (event.Speakers == null)
				thePersonList = new Vector<Person>();
			else
				thePersonList = (Vector<Person>) event.Speakers.clone();

			refreshPersonList();
		}
	}

	protected void refreshPersonList()
	{
		// Cleared first so a repeated setEventData replaces rows instead of appending duplicates.
		thePersonlistData.clear();

		Vector<Person> sortedList = compilePersonGroups();

		int pos = 0;
		for (int i = 0; i < sortedList.size(); i++)
		{
			Person person = sortedList.get(i);

			PersonViewListItem dItem = new PersonViewListItem();
			dItem.speakerID = person.getPersonID();
			dItem.name = person.getFirstName() + " " + person.getLastName();
			dItem.creds = person.getCredentials();
			dItem.thumbImage = AppGlobal.getInstance().getPicturePath(person.ThumbFileImageName, true);
			dItem._asSeparator = person._asSeparator;
			dItem._sepLetter = person._sepLetter;

			// The item takes the count before it is incremented, and only people advance it. A
			// separator before the first person therefore gets 0, and so does that first person.
			dItem.pos = pos;
			if(!dItem._asSeparator)
				pos++;
			
			thePersonlistData.addElement(dItem);
		}

		// Tells the ListView to re-query getCount and getView for the rebuilt rows.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Groups people under the upper-cased first letter of their last name. Groups appear in order
	 * of first occurrence. Each group takes every person with its initial, in list order, so people
	 * sharing an initial need not be adjacent.
	 */
	private Vector<Person> compilePersonGroups()
	{
		Vector<Person> retSpeakers = new Vector<Person>();
		Vector<String> groups = new Vector<String>();

		for (int i = 0; i < thePersonList.size(); i++)
		{
			Person person = thePersonList.get(i);
			// Needs a non-empty, non-null last name: substring(0, 1) throws on an empty string.
			// Upper-casing puts "smith" and "Stone" in the same "S" group.
			String key = person.getLastName().substring(0, 1).toUpperCase();

			if (groups.indexOf(key) == -1)
				groups.add(key);
		}

		int size = thePersonList.size();

		for (int i = 0; i < groups.size(); i++)
		{
			// A placeholder Person marked as a separator that carries only the group letter;
			// refreshPersonList copies these flags into the row item.
			Person person = new Person(true);
			person._asSeparator = true;
			person._sepLetter = groups.get(i);

			retSpeakers.add(person);

			// Each group rescans the whole list, so the cost is groups × people. For the last
			// names Smith, Adams, Stone the result is [sep S, Smith, Stone, sep A, Adams].
			for (int j = 0; j < size; j++)
			{
				Person _person = thePersonList.get(j);
				String key = _person.getLastName().substring(0, 1).toUpperCase();

				if (StringUtilis.strEqual(key, person._sepLetter))
					retSpeakers.add(_person);
			}
		}

		return retSpeakers;
	}
}
