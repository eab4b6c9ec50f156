/*
 * Lists uploads supplied by a UplListPresenter and refreshes on resume, on configuration change
 * and from the options menu. setUplList copies the given uploads, and refreshList turns each into
 * a row of request text, last date and file name in a static vector that the static adapter reads
 * directly. The menu can also clear all uploads after a yes/no confirmation, or wake the
 * background service through the app controller.
 */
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
import com.bradetia.IMDRT.data.entity.Upload;
import com.bradetia.IMDRT.iview.IUplListView;
import com.bradetia.IMDRT.presenter.UplListPresenter;

import java.text.SimpleDateFormat;
import java.util.Vector;

public class UplListView extends Activity implements IUplListView, IAView {
	
	/**
	 * Item ids count up from Menu.FIRST; onOptionsItemSelected matches on them.
	 */
	private static final int MENU_REFRESH = Menu.FIRST;
	private static final int MENU_CLEAR = Menu.FIRST + 1;
	private static final int MENU_BG = Menu.FIRST + 2;
	
	
	private UplListPresenter presenter; 
	/**
	 * Raw vector of Upload objects; refreshList casts each element back to Upload.
	 */
	private Vector logList = new Vector();
	/**
	 * Static, so it is shared by every UplListView instance and read by the static adapter, and
	 * each refresh replaces its whole content.
	 */
	private static Vector<ViewListItem> loglistData = new Vector<ViewListItem>();
	
	ProgressDialog dialogRefresh;
	
	ViewListAdapter adapter;
	ListView list;
	
	public void onCreate(Bundle savedInstanceState) 
    { 
        super.onCreate(savedInstanceState);
        
        AppGlobal.getInstance().setContext(this);
        
        dialogRefresh = new ProgressDialog(this);
    	dialogRefresh.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	dialogRefresh.setMessage(this.getString(R.string.str_wait_data_loading));
    	dialogRefresh.setIndeterminate(true);
    	// Not cancelable, so it stays until hideProgress dismisses it.
    	dialogRefresh.setCancelable(false);
        
        // Prepare the list adapter
        adapter = new ViewListAdapter(this);
        
        // init UI
        initAndSetUI();
        
        // init presenter
        initializePresenter();
    } 
    
    
    
    
    @Override
	public void initAndSetUI() {
		setContentView(R.layout.log_list2);
		
		list = (ListView) findViewById(R.id.lv_log_list);
		list.setAdapter(adapter);
		
		resetUI();
	}


	@Override
	public void resetUI() {
		
	}
    
	
	public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        // Inflates the layout again and reattaches the adapter, then asks for fresh data to fill
        // it.
        initAndSetUI();
        
        presenter.onRefresh();

	}
	
	
	
	
	
	
	public void onResume() 
	{ 
	    super.onResume(); 
	    
	    // The presenter exists by now because onCreate creates it before the activity resumes.
	    presenter.onRefresh();
	    
	}; 
	
	public void onPause() 
	{ 
	    super.onPause(); 
	}; 
	
	//MENU =======================================================================================
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	
		// All three items share the same order value, Menu.FIRST.
		menu.add(Menu.NONE, MENU_REFRESH, Menu.FIRST, R.string.str_refresh).setShortcut('0', 'r');
		menu.add(Menu.NONE, MENU_CLEAR, Menu.FIRST, R.string.str_clear).setShortcut('0', 'c');
		menu.add(Menu.NONE, MENU_BG, Menu.FIRST, "INVOKE BG").setShortcut('0', 'c');
	
		return true;
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		// Reports true for the three known ids and false for any other item.
		boolean result = true;
		switch(item.getItemId()) {
			case MENU_REFRESH:
				presenter.onRefresh();
			break;
			
			case MENU_CLEAR:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Clear all uploads?")
				       .setCancelable(false)
				       .setPositiveButton(getString(R.string.dlg_yes), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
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
				// Passes a fixed reason string when waking the background service.
				AppGlobal.getInstance().GC.getAppController().wakeUpBgService("DEBUG INVOKE");
			break;
			
			default:
				result = false;
			break;
		}
		
		return result;
	}

	





	@Override
	public void initializePresenter() {
		presenter = new UplListPresenter(this, AppGlobal.getInstance().GC);		
	}





	@Override
	public void showProgress() {
		if(dialogRefresh!=null) dialogRefresh.show();
	}





	@Override
	public void hideProgress() {
		if(dialogRefresh!=null) dialogRefresh.dismiss();
	}





	@Override
	public void setUplList(Vector jobList) {
		// A null vector leaves an empty list; otherwise a shallow clone keeps later changes to the
		// caller's vector out of the rows.
		if(jobList==null){
			logList = new Vector();
		}else{
			logList = (Vector)jobList.clone();
		}
		
		refreshList();
	}
	
	
	
	//UI
    private void refreshList() {
		// Cleared first so every refresh rebuilds the rows from logList alone.
		loglistData.clear();
    	for(int i=0; i<logList.size(); i++){
    		Upload upl = (Upload)logList.get(i);
    		ViewListItem dItem = new ViewListItem();
    		dItem.log = upl.getRequest(null);
    		// With this pattern, 5 March at 14:07:09 is shown as 03.05 14:07:09; the year is
    		// dropped.
    		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm:ss"); 
    		dItem.date = sdf.format(upl.getLastDate().getTime());
    		// type 1 is a GET request without a file
    		dItem.fileName = upl.getType()==Upload.UploadType.GET ? "-GET-" : upl.getFileName();
    		
    		loglistData.addElement(dItem);
    	}
    	
    	// The adapter reads loglistData directly, so this notification is what redraws the list.
    	adapter.notifyDataSetChanged();
	}


	static class ViewListItem {
 	    String date;
 	    String log;
 	    String fileName;
 	}

 	/**
 	 * Static, so it has no link to an activity instance and reads the static loglistData instead.
 	 */
 	private static class ViewListAdapter extends BaseAdapter {
 	    public ViewListAdapter(Context context) {
 	        mInflater = LayoutInflater.from(context);
 	    }

 	    public int getCount() {
 	        return loglistData.size();
 	    }

 	    public Object getItem(int position) {
 	        return loglistData.get(position);
 	    }

 	    public long getItemId(int position) {
 	        return position;
 	    }

 	    public View getView(int position, View convertView, ViewGroup parent) {
 	        ViewHolder holder;
 	        // A fresh row is inflated once and its three text views cached in the tag; recycled
 	        // rows reuse them.
 	        if (convertView == null) {
 	            convertView = mInflater.inflate(R.layout.log_list_item2, null);
 	            holder = new ViewHolder();
 	            holder.log = (TextView) convertView.findViewById(R.id.list_item_log_log2);
 	            holder.date = (TextView) convertView.findViewById(R.id.list_item_log_date2);
 	            holder.file = (TextView) convertView.findViewById(R.id.list_item_log_file2);
 	            convertView.setTag(holder);
 	        } else {
 	            holder = (ViewHolder) convertView.getTag();
 	        }

 	        ViewListItem dItem = loglistData.get(position);

 	        holder.log.setText(dItem.log);
 	        holder.date.setText(dItem.date);
 	        holder.file.setText(dItem.fileName);
 	        
 	        return convertView;
 	    }

 	    private LayoutInflater mInflater;

 	    static class ViewHolder {
 	    	TextView log;
 	        TextView date;
 	        TextView file;
 	    }
 	}



    
}
