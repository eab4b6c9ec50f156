/*
 * Shows an event's general-information entries as a vertical list of web views. onCreate builds
 * the layout and then creates the presenter, which is handed to the parent class. When event data
 * arrives through setEventData, the entries are copied and the list container is rebuilt from
 * scratch. onStart and onStop report activity start and stop to analytics.
 */
package com.bradetia.AMDRT.client.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.data.entity.GenInfo;
import com.bradetia.IMDRT.iview.IEventGenInfoView;
import com.bradetia.IMDRT.presenter.EventGenInfoPresenter;
import com.bradetia.IMDRT.utils.StringUtilis;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Vector;

public class EventGenInfoView extends EventView implements IEventGenInfoView {
	LinearLayout ll_geninfoes;

	EventGenInfoPresenter presenter;
	
	/**
	 * Holds its own copy of the event's entries, so later changes to the event's vector do not
	 * alter the list shown here.
	 */
	private Vector<GenInfo> theGIList = new Vector<GenInfo>();
	
	/**
	 * Set only after the list views have been built.
	 */
	protected boolean GIListOK = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppGlobal.getInstance().setContext(this);

		initAndSetUI();

		initializePresenter();

	}

	@Override
	public void initAndSetUI() {
		setContentView(R.layout.event_gen_info);
		ll_geninfoes = (LinearLayout)findViewById(R.id.ll_geninfoes);
		resetUI();
	}

	@Override
	public void resetUI() {
		super.resetUI();
	}

	@Override
	public void initializePresenter() {
		presenter = new EventGenInfoPresenter(this, AppGlobal.getInstance().GC);
		super.setPresenter(presenter);
	}

	@Override
	public void setEventData(Event event) {
		super.setEventData(event);

		if (event.GenInfos == null) {
			theGIList=new Vector<GenInfo>();
		} else {
			// Vector.clone makes a shallow copy: the list is new, but the GenInfo objects are
			// shared.
			theGIList=(Vector<GenInfo>) event.GenInfos.clone();
		}

		refreshGIList();
	}
	
	/**
	 * Clears the container and then adds one web view per entry, with a separator before each
	 * entry except the first. Three entries give three web views and two separators.
	 */
	private void refreshGIList(){
		ll_geninfoes.removeAllViews();
		LayoutInflater mInflater = LayoutInflater.from(this);	
		
		for(int i=0;i<theGIList.size();i++){
			if (i>0){
				LinearLayout llsep = (LinearLayout) mInflater.inflate(R.layout.separator, null);
				llsep.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
				ll_geninfoes.addView(llsep);
			}

			GenInfo geninfo=theGIList.get(i);
	        
			String mimeType = "text/html";
			String encoding = "utf-8";
			// A blank or whitespace-only title is left out, so only the description is shown.
			String html = "<html><body><div style='padding: 5px;'>"+
					(StringUtilis.strIsEmptyOrWhiteSpace(geninfo.getTitle())?"":("<b>" + geninfo.getTitle() + "</b></br>")) +
					geninfo.getDescription() +
					"</div>"+
					"</body></html>";
			
			WebView webView = new WebView(this);
			webView.loadDataWithBaseURL("fake://not/needed", html, mimeType, encoding, "");
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			webView.setVisibility(View.VISIBLE);
			ll_geninfoes.addView(webView);
		}
		GIListOK=true;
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
