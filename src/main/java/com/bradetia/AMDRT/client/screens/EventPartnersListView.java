/*
 * Shows an event's partners in three slots: sponsors grouped under status-level headers,
 * exhibitors grouped under last-name initials, and a floor plan. onCreate builds the two adapters,
 * inflates the layout and wires the click listeners, then creates the presenter that those
 * listeners call when a row or button is tapped. setEventData copies the event's sponsor and
 * exhibitor vectors and compiles them into flat row lists that contain separator rows. The
 * adapters read those row lists by position. TS3ButtonClicked switches slots, rebuilding exhibitor
 * rows or showing the plan when that slot is chosen.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.data.entity.Partner;
import com.bradetia.IMDRT.data.entity.Person;
import com.bradetia.IMDRT.iview.IEventPartnersListView;
import com.bradetia.IMDRT.presenter.EventPartnersListPresenter;
import com.bradetia.IMDRT.utils.StringUtilis;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Vector;

public class EventPartnersListView extends EventView implements IEventPartnersListView, IAView {

	/**
	 * Slot indexes received by TS3ButtonClicked and held in the inherited currentSelectedSlog;
	 * they decide what setEventData and the slot handler refresh.
	 */
	final static int SLOT_SPONSORS_LIST = 1;
	final static int SLOT_EXHIBITORS_LIST = 2;
	final static int SLOT_FLOOR_PLAN = 3;
	
	/**
	 * Shallow copy of the event's sponsors made with Vector.clone in setEventData, so later
	 * changes to the event's own vector don't alter it; compileGroups reads it.
	 */
	private Vector<Partner> theList = new Vector<Partner>();
	/**
	 * Each screen keeps its own row list. The click listener and the adapter both index it by the
	 * same position.
	 */
	private Vector<ViewListItem> thelistData = new Vector<ViewListItem>();
	/**
	 * Shallow copy of the event's exhibitors, read by compilePersonGroups; its rows in
	 * thePersonlistData are indexed by list position, the same way as thelistData.
	 */
	protected Vector<Person> thePersonList = new Vector<Person>();
	private Vector<PersonViewListItem> thePersonlistData = new Vector<PersonViewListItem>();
	ListView list;
	ListView exhlist;
	ImageButton ibt_floor_plan;
	ImageButton ibr_floor_plan_subst;
	ViewListAdapter adapter;
	PersonViewListAdapter exhadapter;
	
	EventPartnersListPresenter presenter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this activity with the AppGlobal singleton before the adapters and presenter
		// are built.
		AppGlobal.getInstance().setContext(this);
		
		// The adapters must exist before initAndSetUI, which hands them to the two list views.
		adapter = new ViewListAdapter(this);
		exhadapter = new PersonViewListAdapter(this);
		
		// The UI is wired before the presenter exists. The click listeners read the presenter
		// field only when clicked, and by then initializePresenter has set it.
		initAndSetUI();
		
		/**
		 * presenter
		 */
		initializePresenter();
	}
	
	@Override
	public void initAndSetUI() {
		setContentView(R.layout.event_sponsors);
		
		
		list = (ListView)findViewById(R.id.lv_partners_list);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
		
					// Positions map one-to-one onto thelistData, separator rows included.
					// isEnabled returns true for every row, so a tapped separator also passes its
					// partnerID on.
					ViewListItem item = thelistData.elementAt(position);
					if(item != null){
						presenter.onPartnerSelected(item.partnerID);
					}
			}
			
		});
		
		
		/* exhibitors list */
		exhlist = (ListView)findViewById(R.id.lv_exhibitors_list);
		exhlist.setAdapter(exhadapter);
		
		exhlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
		
					// Same position mapping for exhibitors, into thePersonlistData; separator rows
					// pass their speakerID too.
					PersonViewListItem item = thePersonlistData.elementAt(position);
					if(item != null){
						presenter.onPersonSelected(item.speakerID);
					}
			}
			
		});
		
		ibt_floor_plan = (ImageButton)findViewById(R.id.ibt_floor_plan);
		ibr_floor_plan_subst = (ImageButton)findViewById(R.id.ibt_floor_plan_subst);
		// Starts on the substitute button, and every slot branch in TS3ButtonClicked sets this
		// same pair. The real button's listener asks the presenter for plans to choose from.
		ibt_floor_plan.setVisibility(View.GONE);
		ibr_floor_plan_subst.setVisibility(View.VISIBLE);
		
		ibt_floor_plan.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				presenter.ShowPlansToSelect();
			}
			
		});
		
		
		// Superclass setup, slot initialisation and titles run only after the layout is set and
		// both lists are wired.
		super.initAndSetUI();
	
		this.initTS3Slots();
		
		changeTitles = true;
		setTitles(this.getString(R.string.str_partners), this.getString(R.string.str_exhibitors), this.getString(R.string.str_floor_plan));
	
		resetUI();
	}	
	
	@Override
	public void resetUI() {
		super.resetUI();
	}	
	
	@Override
	public void initializePresenter() {
		// The presenter receives this view and AppGlobal's GC; setPresenter hands the same
		// instance to the superclass.
		presenter = new EventPartnersListPresenter(this, AppGlobal.getInstance().GC);
	
		super.setPresenter(presenter);
	}
	
	@Override
	public void setEventData(Event event) {
		super.setEventData(event);
		
		// A null event leaves the previous lists and rows untouched. A null sponsor or exhibitor
		// vector becomes an empty list, which compiles to no rows.
		if(event != null){
			if(event.Sponsors == null){
				theList = new Vector<Partner>();
			}else
				theList = (Vector<Partner>)event.Sponsors.clone();
			// Sponsor rows are rebuilt on every update, whichever slot is showing.
			refreshList();	

			if(event.Exhibitors == null){
				thePersonList = new Vector<Person>();
			}else
				thePersonList = (Vector<Person>)event.Exhibitors.clone();
			
			// Exhibitor rows are rebuilt here only while their slot is showing; otherwise
			// TS3ButtonClicked rebuilds them when slot 2 is chosen.
			if (super.currentSelectedSlog == SLOT_EXHIBITORS_LIST)
				refreshPersonList();
			
			// With the floor plan showing, the presenter's selected plan is shown again for the
			// new data.
			if (super.currentSelectedSlog == SLOT_FLOOR_PLAN)
				ShowPlan(presenter.GetSelectedPlan(false, true));
		}
	}

	
	
	@Override
	protected boolean TS3ButtonClicked(int idx) {
		// Every slot hides the floor plan button and shows its substitute. Only slot 2 rebuilds
		// rows, and only slot 3 shows the presenter's selected plan. Returns true for any idx,
		// including one that matches no slot.
		if(idx == SLOT_SPONSORS_LIST ){
			ibt_floor_plan.setVisibility(View.GONE);
			ibr_floor_plan_subst.setVisibility(View.VISIBLE);
		}
		
		if(idx == SLOT_EXHIBITORS_LIST ){
			ibt_floor_plan.setVisibility(View.GONE);
			ibr_floor_plan_subst.setVisibility(View.VISIBLE);
			refreshPersonList();
		}		
		
		if (idx == SLOT_FLOOR_PLAN) {
			ibt_floor_plan.setVisibility(View.GONE);
			ibr_floor_plan_subst.setVisibility(View.VISIBLE);
			ShowPlan(presenter.GetSelectedPlan(false, true));
		}
		
		return true;
	}
	
	private void refreshList(){
		
		// Rows are rebuilt from scratch on each call, so positions stay aligned with the output of
		// compileGroups.
		thelistData.clear();
		
		
		Vector<Partner> compiled = compileGroups();
		
		// pos counts only partner rows, so separators don't break the alternation. For SEP, A, B,
		// SEP, C the pos values are 0, 0, 1, 2, 2, so getView gives A the even layout, B the odd
		// one and C the even one.
		int pos = 0;
		for(int i=0;i<compiled.size();i++){
			Partner partner = compiled.get(i);
			
			ViewListItem dItem = new ViewListItem();
			
			dItem.partnerID = partner.getPartnerID();
			dItem.name = partner.getName();
			dItem.status = getPartnerStatus(partner.statusInEvent);
			dItem.thumbImage = AppGlobal.getInstance().getPicturePath(partner.ThumbFileImageName, true);
			dItem._asSeparator = partner._asSeparator;
			dItem._sepLevel = partner._sepLevel;
			
			dItem.pos = pos;
			if(! dItem._asSeparator )
				pos++;
			
			thelistData.addElement(dItem);
		}
		// Makes the list view query getCount and getView again after the rows have been replaced.
		adapter.notifyDataSetChanged();		
	}

	/**
	 * Flattens theList into one separator partner per upper-cased status level, each followed by
	 * that level's partners. For statuses Gold, Gold, Silver it yields SEP GOLD, p0, p1, SEP
	 * SILVER, p2. An empty theList yields an empty result.
	 */
	private Vector<Partner> compileGroups(){
		Vector<Partner> compiled = new Vector<Partner>();

		int i, j;
		/*
		 * 1. Build list of unique levels. 
		 */
		Vector<String> levels = new Vector<String>();
		for(i=0;i<theList.size();i++){
			Partner partner = theList.get(i);
			
			// Levels are compared upper-cased, so statuses that differ only in case share a group;
			// levels keep the order of first occurrence.
			String level = getPartnerStatus(partner.statusInEvent).toUpperCase();
			if(levels.indexOf(level) == -1)
				levels.add(level);
		}
		
		/*
		 * 2. Build final array of partners.
		 */
		int lastI = 0;
		int size = theList.size();
		for(i=0;i<levels.size();i++){
			Partner partner = new Partner(true);
			partner._asSeparator = true;
			partner._sepLevel = levels.get(i);
			compiled.add(partner);
			
			// The scan for each level resumes at lastI, where the previous level's run ended, and
			// takes only consecutive partners of that level. A mismatch sets j past size to leave
			// the loop, so the groups match theList when partners of equal level sit next to each
			// other.
			for(j=lastI;j<size ;j++){
				Partner _partner = theList.get(j);
				
				String level = getPartnerStatus(_partner.statusInEvent).toUpperCase();
				if(StringUtilis.strEqual(level, partner._sepLevel)){
					compiled.add(_partner);
					lastI++;
				}else{
					/*
					 * Move to next separator
					 */
					j = size+1; 
				}
			}
		}
		return compiled;
	}

	protected void refreshPersonList() {
		
		thePersonlistData.clear();
		
		Vector<Person> compiled = compilePersonGroups();
		
		int pos = 0;
		for(int i=0;i<compiled.size();i++){
			Person person = compiled.get(i);
			
			PersonViewListItem dItem = new PersonViewListItem();
			
			dItem.speakerID = person.getPersonID();
			// The display name joins first and last name with a single space.
			dItem.name = person.getFirstName() + " " + person.getLastName();
			dItem.creds = person.getCredentials();
			dItem.thumbImage = AppGlobal.getInstance().getPicturePath(person.ThumbFileImageName, true);
			dItem._asSeparator = person._asSeparator;
			dItem._sepLetter = person._sepLetter;
			
			// Same parity counter as in refreshList, counting only person rows.
			dItem.pos = pos;
			if(! dItem._asSeparator )
				pos++;
			
			thePersonlistData.addElement(dItem);
		}
		exhadapter.notifyDataSetChanged();		
	}
	
	/**
	 * Groups exhibitors under the upper-cased first letter of the last name, in order of first
	 * occurrence; each group takes every exhibitor with its letter, in list order.
	 */
	private Vector<Person> compilePersonGroups(){
		Vector<Person> compiled = new Vector<Person>();

		int i, j;
		/*
		 * 1. Build list of unique initial letters. 
		 */
		Vector<String> levels = new Vector<String>();
		for(i=0;i<thePersonList.size();i++){
			Person person = thePersonList.get(i);
			
			// substring(0, 1) needs a non-empty last name, because an empty one throws
			// StringIndexOutOfBoundsException. For example, Lee, Kim, Lowe give the letters L and
			// K, in that order.
			String level = person.getLastName().substring(0, 1).toUpperCase();
			if(levels.indexOf(level) == -1)
				levels.add(level);
		}
		
		/*
		 * 2. Build final array of persons.
		 */
		int size = thePersonList.size();
		for(i=0;i<levels.size();i++){
			Person person = new Person(true);
			person._asSeparator = true;
			person._sepLetter = levels.get(i);
			compiled.add(person);
			
			// Unlike compileGroups, each letter scans the whole list from index 0, so persons with
			// the same initial need not be adjacent. Lee, Kim, Lowe come out as SEP L, Lee, Lowe,
			// SEP K, Kim. The work grows with letters times persons.
			for(j=0;j<size ;j++){
				Person _person = thePersonList.get(j);
				
				String level = _person.getLastName().substring(0, 1).toUpperCase();
				if(StringUtilis.strEqual(level, person._sepLetter)){
					compiled.add(_person);
				}
			}
		}
		
		return compiled;
	}
	
	// ListAdapter
	private class ViewListAdapter extends BaseAdapter {
		  private LayoutInflater mInflater;

		  public ViewListAdapter(Context context) {
		    mInflater = LayoutInflater.from(context);
		  }		
		  
		  /**
		   * Backed directly by thelistData, so the count and items change only when refreshList
		   * replaces the rows and notifies.
		   */
		  public int getCount() {
		    return thelistData.size();
		  }

		  public Object getItem(int position) {
		    return thelistData.get(position);
		  }

		  /**
		   * The row position doubles as the id, so ids are not stable across refreshes.
		   */
		  public long getItemId(int position) {
		    return position;
		  }
		  
		  @Override
		  public boolean isEnabled(int position) {	  
			  // Separator rows stay enabled like the rest, so they receive clicks.
			  return true;
		  }

		  /**
		   * Holds both alternating row layouts plus the separator layout; getView fills all of
		   * them and makes one visible.
		   */
		  class ViewHolder{
			  
			  LinearLayout ll1;
			  LinearLayout ll2;
			  LinearLayout llSep;
			  TextView tv_name;
			  TextView tv_status;	
			  TextView tv_sep;
			  
			  TextView tv_name2;
			  TextView tv_status2;
			  ImageView im_partner;
			  ImageView im_partner2;
		  }
		  
		  public View getView(int position, View convertView, ViewGroup parent) {
		    
			// A ViewHolder keeps references to children views to avoid unneccessary calls
		    // to findViewById() on each row.
		    ViewHolder holder;
		    
		    if(convertView == null){
		    	// Inflated without a parent, so the layout params on the item's root are not
		    	// applied against the list.
		    	convertView = mInflater.inflate(R.layout.event_partners_list_item, null); 
				
				holder = new ViewHolder();
				
				holder.ll1 = (LinearLayout)convertView.findViewById(R.id.ll_event_partner_list_item);
				holder.ll2 = (LinearLayout)convertView.findViewById(R.id.ll_event_partner_list_item2);
				holder.llSep = (LinearLayout)convertView.findViewById(R.id.ll_event_partner_list_separator);
				
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_partner_name);
				holder.tv_status = (TextView)convertView.findViewById(R.id.tv_partner_status);
				holder.im_partner = (ImageView)convertView.findViewById(R.id.im_partner);
				holder.tv_sep = (TextView)convertView.findViewById(R.id.tv_partner_separator);

				holder.tv_name2 = (TextView)convertView.findViewById(R.id.tv_partner_name2);
				holder.tv_status2 = (TextView)convertView.findViewById(R.id.tv_partner_status2);
				holder.im_partner2 = (ImageView)convertView.findViewById(R.id.im_partner2);
				
				convertView.setTag(holder);
		    }else{
		    	// Get the ViewHolder back to get fast access to the TextViews.
		        holder = (ViewHolder)convertView.getTag();
		    }
			
			ViewListItem dItem = thelistData.get(position);
			
			// Every text, image and visibility is set on each call, because a recycled row still
			// carries the previous row's values.
			holder.tv_name.setText(dItem.name);
			holder.tv_status.setText(dItem.status);
			
			holder.tv_name2.setText(dItem.name);
			holder.tv_status2.setText(dItem.status);
			
			holder.tv_sep.setText(dItem._sepLevel);
			
			try{
				// decodeFile returns null when the file can't be decoded, which clears both
				// images; the catch clears them the same way on a thrown exception.
				Bitmap bmImg = BitmapFactory.decodeFile(dItem.thumbImage);
				holder.im_partner.setImageBitmap(bmImg);
				holder.im_partner2.setImageBitmap(bmImg);
			}
			catch(Exception e){
				holder.im_partner.setImageBitmap(null);
				holder.im_partner2.setImageBitmap(null);
			}
			
			if(dItem._asSeparator){
				holder.llSep.setVisibility(View.VISIBLE);
				holder.ll1.setVisibility(View.GONE);
				holder.ll2.setVisibility(View.GONE);
			}
			else{
				holder.llSep.setVisibility(View.GONE);
				
				// Even pos shows ll2 and odd pos shows ll1, so consecutive partner rows alternate
				// between the two layouts.
				if(dItem.pos % 2 == 0){	

					holder.ll1.setVisibility(View.GONE);
					holder.ll2.setVisibility(View.VISIBLE);
				}
				else{
					holder.ll2.setVisibility(View.GONE);
					holder.ll1.setVisibility(View.VISIBLE);
				}
			}
		    
		    return convertView;
		  }
		}	
	
	
	/**
	 * One sponsor-list row: a partner, or a header showing _sepLevel when _asSeparator is set.
	 * refreshList fills pos, which the parity check uses only on partner rows.
	 */
	static class ViewListItem{
		boolean _asSeparator = false;
		int pos = 0;
		int partnerID;
		String name;
		String status;
		String thumbImage;
		String _sepLevel;
	}

	
	
	
	
	
	

	// ListAdapter
	private class PersonViewListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public PersonViewListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}		

		/**
		 * Mirrors ViewListAdapter over thePersonlistData, with the same position ids, enabled
		 * separators and recycled holders.
		 */
		public int getCount() {
			return thePersonlistData.size();
		}

		public Object getItem(int position) {
			return thePersonlistData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {	  
			return true;
		}

		class ViewHolder{
			LinearLayout ll1;
			LinearLayout ll2;
			LinearLayout llSep;
			TextView tv_name;
			TextView tv_creds;	
			TextView tv_sep;

			TextView tv_name2;
			TextView tv_creds2;
			ImageView im_speaker;
			ImageView im_speaker_wide;
			ImageView im_speaker2;
			ImageView im_speaker2_wide;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			if(convertView == null){
				convertView = mInflater.inflate(R.layout.event_speakers_list_item, null); 

				holder = new ViewHolder();

				holder.ll1 = (LinearLayout)convertView.findViewById(R.id.ll_event_speaker_list_item);
				holder.ll2 = (LinearLayout)convertView.findViewById(R.id.ll_event_speaker_list_item2);
				holder.llSep = (LinearLayout)convertView.findViewById(R.id.ll_event_speaker_list_separator);

				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_speaker_name);
				holder.tv_creds = (TextView)convertView.findViewById(R.id.tv_speaker_creds);
				holder.im_speaker = (ImageView)convertView.findViewById(R.id.im_speaker);
				holder.im_speaker_wide = (ImageView)convertView.findViewById(R.id.im_speaker_wide);
				holder.tv_sep = (TextView)convertView.findViewById(R.id.tv_speaker_separator);

				holder.tv_name2 = (TextView)convertView.findViewById(R.id.tv_speaker_name2);
				holder.tv_creds2 = (TextView)convertView.findViewById(R.id.tv_speaker_creds2);
				holder.im_speaker2 = (ImageView)convertView.findViewById(R.id.im_speaker2);

				holder.im_speaker2_wide = (ImageView)convertView.findViewById(R.id.im_speaker2_wide);

				convertView.setTag(holder);
			}else{
		    	// Get the ViewHolder back to get fast access to the TextViews.
		        holder = (ViewHolder)convertView.getTag();
		    }
			
			PersonViewListItem dItem = thePersonlistData.get(position);
			
			holder.tv_name.setText(dItem.name);
			holder.tv_creds.setText(dItem.creds);
			
			holder.tv_name2.setText(dItem.name);
			holder.tv_creds2.setText(dItem.creds);
			
			holder.tv_sep.setText(dItem._sepLetter);
			
			try{
				// Thumbnails go only into the wide image views. The small ones are hidden on every
				// call, so a recycled row can't keep an old image showing.
				Bitmap bmImg = BitmapFactory.decodeFile(dItem.thumbImage);
				holder.im_speaker_wide.setImageBitmap(bmImg);
				holder.im_speaker2_wide.setImageBitmap(bmImg);
			}
			catch(Exception e){
				holder.im_speaker_wide.setImageBitmap(null);
				holder.im_speaker2_wide.setImageBitmap(null);
			}

			holder.im_speaker.setVisibility(View.GONE);
			holder.im_speaker2.setVisibility(View.GONE);

			holder.im_speaker_wide.setVisibility(View.VISIBLE);
			holder.im_speaker2_wide.setVisibility(View.VISIBLE);

			if(dItem._asSeparator){
				holder.llSep.setVisibility(View.VISIBLE);
				holder.ll1.setVisibility(View.GONE);
				holder.ll2.setVisibility(View.GONE);
			}else{
				holder.llSep.setVisibility(View.GONE);

				// Same parity rule as for sponsors: even pos shows ll2, odd pos shows ll1.
				if(dItem.pos % 2 == 0){	


					holder.ll1.setVisibility(View.GONE);
					holder.ll2.setVisibility(View.VISIBLE);
				}
				else{
					holder.ll2.setVisibility(View.GONE);
					holder.ll1.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		 }
	}	


	/**
	 * One exhibitor row, or a separator showing _sepLetter. pos is the parity counter and matters
	 * only on non-separator rows.
	 */
	static class PersonViewListItem{
			
		boolean _asSeparator = false;
		int pos = 0;
		int speakerID;
		String name;
		String creds;
		String thumbImage;
		String _sepLetter;
	}
	
	

	@Override
	protected void onStart() {
		super.onStart();
  		// Paired with activityStop in onStop, so the Google Analytics tracker records the time
  		// this screen is visible.
  		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
  		// Closes the tracking session opened in onStart.
  		EasyTracker.getInstance(this).activityStop(this);
	}

}
