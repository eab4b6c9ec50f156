/*
 * Shows a tweet feed in a list screen driven by a TweetsPresenter. On resume the presenter
 * restores its state and refreshes, then calls back showTweetProgress, hideTweetProgress and
 * showTweetFeed. showTweetFeed copies the given tweets and hands them to refreshTwList, which
 * turns each Tweet into a display row in the vector the adapter reads and then notifies the
 * adapter. The adapter fills every row into two alternative layouts and shows one by position
 * parity. It loads each profile image on a background thread per bind and posts the bitmap back to
 * the row's views.
 */
package com.bradetia.AMDRT.client.screens;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.data.entity.Tweet;
import com.bradetia.IMDRT.iview.ITweetsView;
import com.bradetia.IMDRT.presenter.TweetsPresenter;
import com.bradetia.IMDRT.utils.DateUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class TweetsView extends BaseView implements ITweetsView, IAView  {
	TweetsPresenter presenter;
	 ProgressDialog pdT;
	 
	/**
	 * Holds the last vector given to showTweetFeed, as a shallow clone or a new empty vector, so
	 * later changes by the caller to its own vector do not alter these tweets.
	 */
	protected Vector<Tweet> theTwList = new Vector<Tweet>();
	
	/**
	 * Each TweetsView and its adapter share this one vector; a refresh clears and refills it.
	 */
	protected Vector<TweetViewListItem> theTwlistData = new Vector<TweetViewListItem>();
	TweetViewListAdapter twadapter;
	TextView tv_title;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppGlobal.getInstance().setContext(this);
		
		// Window features must be requested before setContentView, which runs later inside
		// initAndSetUI; swapping these steps makes the call throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The adapter must exist before initAndSetUI attaches it to the ListView, and it keeps a
		// reference to theTwlistData itself, so refreshTwList only has to refill that vector and
		// notify.
		twadapter = new TweetViewListAdapter(this, theTwlistData);
		
		pdT=new ProgressDialog(this);
		pdT.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdT.setMessage("Loading...");
		pdT.setIndeterminate(true);
		// Not cancelable, so the spinner stays until hideTweetProgress dismisses it.
		pdT.setCancelable(false);
		
		// init UI
	    initAndSetUI();
		
		// init presenter
		initializePresenter();
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// State is restored before the refresh so the refresh starts from the saved state.
		presenter.onRestoreState();
		presenter.onRefresh();
	};
	@Override
	public void onPause() { 
	    super.onPause(); 
	    presenter.onSaveState();
	}; 
	
	
	
	@Override
	public void initAndSetUI() {
		setContentView(R.layout.tweets_view);
		
		lv_tweet_feed = (ListView) findViewById(R.id.lv_tweets);
		lv_tweet_feed.setAdapter(twadapter);
		lv_tweet_feed.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		      
		    	TweetViewListItem item = theTwlistData.elementAt(position);
		     }
		});
		
		tv_title = (TextView) findViewById(R.id.tv_tweets_title);
		
		// Clears the title until showTweetFeed supplies one.
		resetUI();
	}
	
	
	@Override
	public void resetUI(){
		tv_title.setText("");
	}


	@Override
	public void initializePresenter() {
		presenter = new TweetsPresenter(this,  AppGlobal.getInstance().GC);
	}

	
	@Override
	public void closeSelf() {
		finish();
	}

	
	
	public void showTweetProgress() {
		if(pdT!=null) pdT.show();
	}


	public void hideTweetProgress() {
		if(pdT!=null) pdT.dismiss();
	}

	ListView lv_tweet_feed;
	
	public void showTweetFeed(Vector tweets, String title){
		tv_title.setText(title);
		
		// A null vector yields an empty list, so the title is still set and the list shows no
		// rows.
		if(tweets==null){
			theTwList = new Vector<Tweet>();
		}else{
			theTwList = (Vector<Tweet>) tweets.clone(); 
		}
		refreshTwList(theTwlistData, theTwList, twadapter);
	}
	
	public static void refreshTwList(Vector<TweetViewListItem> thelistData, Vector<Tweet> theList, TweetViewListAdapter adapter){
		// Clearing first keeps rows from piling up across refreshes; each call rebuilds the whole
		// list, and an empty tweet list leaves the adapter reporting zero rows.
		thelistData.clear();
		for(int i=0; i<theList.size(); i++){
			Tweet tweet = theList.get(i);
			TweetViewListItem dItem = new TweetViewListItem();
			dItem.logoUrl = tweet.getProfile_image_url();
			dItem.name = tweet.getFrom_user();
			dItem.text = tweet.getText();
			dItem.date = DateUtils.getTweetDate(tweet.getDate());
			thelistData.addElement(dItem);
		}
		// The adapter reads thelistData directly, so this notification is what makes the ListView
		// redraw with the new rows.
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * One display row per tweet, holding already formatted strings so getView only copies them
	 * into views.
	 */
	public static class TweetViewListItem {
	    String date;
	    String text;
	    String name;
	    String logoUrl;
	}

	/**
	 * Reads the vector it was built with by reference; item ids are plain positions.
	 */
	public class TweetViewListAdapter extends BaseAdapter {
	    public TweetViewListAdapter(Context context, Vector<TweetViewListItem> thelistData) {
	        mInflater = LayoutInflater.from(context);
	        this.thelistData = thelistData;
	    }

	    Vector<TweetViewListItem> thelistData;
	    public int getCount() {
	        return thelistData.size();
	    }
	    public Object getItem(int position) {
	        return thelistData.get(position);
	    }
	    public long getItemId(int position) {
	        return position;
	    }
	    public boolean isEnabled (int position){
	    	return true;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        // A fresh row is inflated once and its child views cached in a ViewHolder kept in the
	        // row's tag; recycled rows reuse the holder and skip the lookups.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.tweet_list_item, null);
	            holder = new ViewHolder();
	            
	            holder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll_tweet_list_item);
	            holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll_tweet_list_item2);
	            
	            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_tweet_name);
	            holder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_tweet_name2);
	            
	            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_tweet_status);
	            holder.tv_status2 = (TextView) convertView.findViewById(R.id.tv_tweet_status2);
	        
	            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_tweet_date);
	            holder.tv_date2 = (TextView) convertView.findViewById(R.id.tv_tweet_date2);
	            
	            holder.img_logo =(ImageView)convertView.findViewById(R.id.im_tweet_logo);
	            holder.img_logo2 =(ImageView)convertView.findViewById(R.id.im_tweet_logo2);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        TweetViewListItem dItem = thelistData.get(position);
	        
	        // Both layouts get the same values, so switching between them only changes which one
	        // is visible.
	        holder.tv_name.setText(dItem.name);
	        holder.tv_name2.setText(dItem.name);
	        holder.tv_status.setText(dItem.text);
	        holder.tv_status2.setText(dItem.text);
	        holder.tv_date.setText(dItem.date);
	        holder.tv_date2.setText(dItem.date);
	        // Starts a new download thread on every bind, including when a recycled row is
	        // rebound.
	        holder.LoadImages(dItem.logoUrl);
	        
	        // alternate between the two row layouts
	        if(position % 2 == 0){
	        	holder.ll1.setVisibility(View.GONE);
	        	holder.ll2.setVisibility(View.VISIBLE);
	        }else{
	        	holder.ll2.setVisibility(View.GONE);
	        	holder.ll1.setVisibility(View.VISIBLE);
	        }
	       
	        return convertView;
	    }

	    private LayoutInflater mInflater;

	    class ViewHolder {
	    	TextView tv_name;
	    	TextView tv_name2;
	        TextView tv_date;
	        TextView tv_date2;
	        TextView tv_status;
	        TextView tv_status2;
	        
	        LinearLayout ll1;
	        LinearLayout ll2;
	        
	        ImageView img_logo;
	        ImageView img_logo2;
	        
	        String oldUrl = "";
	        /**
	         * The URL this holder was last asked to show; each download compares its own URL with
	         * it before setting a bitmap.
	         */
	        String imageUrl = "";
	    
	        public void LoadImages(String iurl){
	        	// Clearing both images first keeps a recycled row from showing the previous row's
	        	// logo while the new one downloads.
	        	img_logo.setImageBitmap(null);
	        	img_logo2.setImageBitmap(null);
	        		final String _iurl = iurl;
		        	// Set before the thread starts, so a later LoadImages on the same holder
		        	// replaces it and the earlier download's posts then skip their update.
		        	imageUrl = _iurl;
		        	Thread b = new Thread(new Runnable() {
			            public void run() {
			                HttpURLConnection con = null;
			                InputStream is = null;
			                // This download's own bitmap: a failed one shows no logo.
			                Bitmap bitmap = null;
			                
		                      try {
		                          URL ulrn = new URL(_iurl);
		                          con = (HttpURLConnection) ulrn.openConnection();
		                          is = con.getInputStream();
		                          // Any failure here, such as a bad URL or network error, is
		                          // caught and leaves bitmap null; decodeStream also returns null
		                          // for data it cannot decode.
		                          bitmap = BitmapFactory.decodeStream(is);
		                      } catch (Exception e) {
	
		                      }finally {
						        	    try {
					                	  if(is!=null) is.close();
					                      if(con!=null) con.disconnect();
					                    }catch(Exception e){
					                    	// A failure while closing the stream or connection
					                    	// discards the decoded bitmap.
					                    	bitmap = null;
					                    }
						
								}
		                      // The inner runnables can only capture a final local, hence this
		                      // copy.
		                      final Bitmap logo = bitmap;
		                      try{
			                	  // post runs the update on the UI thread, since views must not be
			                	  // touched from this worker thread. A row rebound meanwhile to
			                	  // another logo keeps the newer one.
			                	  img_logo.post(new Runnable(){
			                            public void run(){
			                                      if (_iurl == imageUrl) img_logo.setImageBitmap(logo);
			                            		}
			                          });
			                	
			                	  img_logo2.post(new Runnable(){
			                          public void run(){
			                        	  	if (_iurl == imageUrl) img_logo2.setImageBitmap(logo);
			                      		}
			                	  });
		                	  }catch(Exception e){
		                    	  img_logo.setImageBitmap(null);
		                      }  
			                
			           }//RUN
			      });//THREAD
		      // The thread is not joined; the result reaches the views only through the posted
		      // runnables.
		      b.start();
	        }
	    }
	}

}
