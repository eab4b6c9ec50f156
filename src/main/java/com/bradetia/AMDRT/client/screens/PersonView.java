/*
 * Shows the details of one Person passed to setPersonData: name, credentials, company, a
 * three-line address, an HTML description in a WebView, a photo and a Twitter button. onCreate
 * builds and binds the views in initAndSetUI and only then creates the PersonPresenter, which the
 * tweet and write-comment click listeners call into. setPersonData picks the title, switches
 * between im_Photo and im_Photo_wide, and chooses between the Twitter button and its substitute by
 * personAs and the person's Twitter message. Analytics tracking starts and stops with the
 * activity's own onStart and onStop.
 */
package com.bradetia.AMDRT.client.screens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.data.entity.Person;
import com.bradetia.IMDRT.data.object.EnumMDRT;
import com.bradetia.IMDRT.iview.IPersonView;
import com.bradetia.IMDRT.presenter.PersonPresenter;
import com.bradetia.IMDRT.utils.StringUtilis;
import com.google.analytics.tracking.android.EasyTracker;

public class PersonView extends EventView implements IPersonView, IAView {
	
	/**
	 * Created in initializePresenter, after the click listeners that use it are installed; the
	 * listeners read the field only when clicked, so it is set by then.
	 */
	PersonPresenter	presenter;
	
	TextView		tv_view_title;
	
	TextView		tv_person_name;
	TextView		tv_cred;
	TextView		tv_company;
	TextView		tv_person_address1;
	TextView		tv_person_address2;
	TextView		tv_person_address3;
	TextView		tv_phone;
	TextView		tv_email;
	WebView			webView;
	
	/**
	 * Shown in place of ibt_twitter whenever the real Twitter button is hidden; everywhere in this
	 * class the two are switched as a pair.
	 */
	ImageButton     ibt_twitter_subst;	
	ImageView		im_Photo;
	ImageView		im_Photo_wide;
	
	/**
	 * Constants
	 */	
	static final int SLOT_PERSON_INFO     = 1;
	static final int SLOT_PERSON_COMMENTS = 2;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		// Set before super.onCreate so the flag is already in place while the base class runs its
		// own onCreate.
		noTabsShowFirst = true;
		
		super.onCreate( savedInstanceState );
		
		AppGlobal.getInstance().setContext( this );
		// Comes before initAndSetUI calls setContentView; Android rejects window features
		// requested after the content view is set.
		requestWindowFeature( Window.FEATURE_NO_TITLE ); // to hide app title
		
		initAndSetUI();
		initializePresenter();
	}
	
	@Override
	public void initAndSetUI() {		
		// The layout has to be set first, because findViewById returns null for these ids until it
		// is, and the base initAndSetUI runs after it.
		setContentView( R.layout.person_info );		
		super.initAndSetUI();
		
		tv_view_title 		 = (TextView)  findViewById( R.id.tv_person_view_title );		
		tv_person_name       = (TextView)  findViewById( R.id.tv_person_name );
		tv_cred              = (TextView)  findViewById( R.id.tv_person_cred );
		tv_company           = (TextView)  findViewById( R.id.tv_person_company );
		tv_person_address1   = (TextView)  findViewById( R.id.tv_person_address1 );
		tv_person_address2   = (TextView)  findViewById( R.id.tv_person_address2 );
		tv_person_address3   = (TextView)  findViewById( R.id.tv_person_address3 );
		tv_phone             = (TextView)  findViewById( R.id.tv_person_phone );
		tv_email             = (TextView)  findViewById( R.id.tv_person_email );
		webView              = (WebView)   findViewById( R.id.webViewPerson );
		
		ll_phone             = (LinearLayout) findViewById( R.id.ll_person_phone );
		ll_email             = (LinearLayout) findViewById( R.id.ll_person_email );
		
		im_Photo             = (ImageView) findViewById( R.id.im_person_image );
		im_Photo_wide		 = (ImageView) findViewById( R.id.im_person_image_wide );		
		ibt_twitter          = (ImageButton) findViewById( R.id.ibt_twitter );
		ibt_twitter_subst    = (ImageButton) findViewById( R.id.ibt_twitter_subst );
		
		// The substitute shows at first; setPersonData decides later whether the real Twitter
		// button appears.
		ibt_twitter.     setVisibility( View.GONE );	
		ibt_twitter_subst.setVisibility( View.VISIBLE );
				
		ibt_twitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				presenter.onTweetFeed();
			}
		});
		findViewById( R.id.bt_write_comment ).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onWriteComment();
			}
		});
		
	}

	@Override
	public void resetUI() {		
		tv_view_title      .setText( ""   );
		
		tv_person_name     .setText( ""   );
		tv_cred            .setText( ""   );
		tv_company         .setText( ""   );
		tv_person_address1 .setText( ""   );
		tv_person_address2 .setText( ""   );
		tv_person_address3 .setText( ""   );
		tv_phone           .setText( ""   );
		tv_email           .setText( ""   );
		
		String mimeType = "text/html";
        String encoding = "utf-8";
        // An empty padded page replaces the previous person's description instead of leaving it in
        // the WebView.
        String html     = "<html><body><div style='padding: 5px;'>" + "" + "</div></body></html>";
        webView.loadDataWithBaseURL("fake://not/needed", html, mimeType, encoding, "");
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        
        webView.setBackgroundColor(Color.TRANSPARENT);
        
		// Passing null clears both photos.
		im_Photo.setImageBitmap( null );
		im_Photo_wide.setImageBitmap( null );	
	}

	@Override
	public void initializePresenter() {
		// The same presenter is also handed to the base class through setPresenter.
		presenter = new PersonPresenter( AppGlobal.getInstance().GC, this );		
		super.setPresenter( presenter );
	}

	@Override
	public void setPersonData( Person person, int personAs ) {
		
		// With no person there is nothing to show, so the screen closes instead of rendering empty
		// fields.
		if ( person == null ) {
			closeSelf();
		} else {
			
			boolean tryShowTweeter = false;
			
			// Reset on every call so a previous exhibitor's wide photo or speaker's Twitter button
			// does not stay visible.
			im_Photo_wide.setVisibility( View.GONE );
			im_Photo.setVisibility( View.VISIBLE );
			ibt_twitter.setVisibility( View.GONE );
			ibt_twitter_subst.setVisibility( View.VISIBLE );
			
			// A personAs value that matches no case keeps the old title text, the narrow photo and
			// the Twitter substitute.
			switch ( personAs ) {
			
//			Speaker
			case EnumMDRT.PersonAs.SessionSpeaker:		tv_view_title.setText( "Speaker " + getString(R.string.str_details) ); 							
						tryShowTweeter = true;
						break;
						
//			FA Speaker
			case EnumMDRT.PersonAs.MeetingSpeaker:		tv_view_title.setText( "Speaker " + getString(R.string.str_details) );
						tryShowTweeter = true;
						break;
						
//			Exhibitor
			case EnumMDRT.PersonAs.Exhibitor:		tv_view_title.setText( "Exhibitor " + getString(R.string.str_details) );
						im_Photo_wide.setVisibility( View.VISIBLE );
						im_Photo.setVisibility( View.GONE );						
						break;
			}
			
			// Only the two speaker cases reach this, and the real button shows only when the
			// Twitter message has non-whitespace text.
			if ( tryShowTweeter ) {
				if ( StringUtilis.strIsEmptyOrWhiteSpace( person.getTwitterMsg() ) ) {
					ibt_twitter          .setVisibility( View.GONE );	
					ibt_twitter_subst    .setVisibility( View.VISIBLE );
				} else {
					ibt_twitter          .setVisibility( View.VISIBLE );	
					ibt_twitter_subst    .setVisibility( View.GONE );			
				}
			}
			
			// trim drops the joining space when one part is empty, e.g. first "Ann" and last ""
			// give "Ann " and then "Ann".
			tv_person_name     .setText( new StringBuilder().append(person.getFirstName() ).append(" ").append(person.getLastName() ).toString().trim() );
			tv_cred            .setText( person.getCredentials() );
			tv_company         .setText( person.getCompany() );
			tv_person_address1 .setText( person.getAddress1() );
			tv_person_address2 .setText( person.getAddress2() );
			
			String tadd_3 = "";
			// Builds "City, State Zip" and skips each empty part; e.g. "Austin", "TX", "78701"
			// give "Austin, TX 78701".
			tadd_3 = ( StringUtilis.strIsEmpty( person.getCity    () ) ) ? tadd_3 : tadd_3 + person.getCity();
			tadd_3 = ( StringUtilis.strIsEmpty( person.getState   () ) ) ? tadd_3 : tadd_3 + ", " + person.getState();
			tadd_3 = ( StringUtilis.strIsEmpty( person.getZip     () ) ) ? tadd_3 : tadd_3 + " " + person.getZip();
						
			tv_person_address3 .setText( tadd_3 );
			tv_phone           .setText( person.getPhone() );
			tv_email           .setText( person.getEmail() ); 
					
			String mimeType = "text/html";
	        String encoding = "utf-8";
	        // The description goes in as HTML inside a padded div; the transparent background lets
	        // the layout behind the WebView show through.
	        String html     = "<html><body><div style='padding: 5px;'>" + person.getDescription() + "</div></body></html>";
	        webView.loadDataWithBaseURL("fake://not/needed", html, mimeType, encoding, "");
	        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	        webView.setBackgroundColor(Color.TRANSPARENT);

			// Each line is hidden when the text just set is empty, so blank fields leave no gap.
			tv_cred            .setVisibility( (StringUtilis.strIsEmpty( tv_cred.getText().toString() )          ) ? View.GONE : View.VISIBLE );
			tv_company         .setVisibility( (StringUtilis.strIsEmpty( tv_company.getText().toString() )       ) ? View.GONE : View.VISIBLE );
			tv_person_address1 .setVisibility( (StringUtilis.strIsEmpty( tv_person_address1.getText().toString() )) ? View.GONE : View.VISIBLE );
			tv_person_address2 .setVisibility( (StringUtilis.strIsEmpty( tv_person_address2.getText().toString() )) ? View.GONE : View.VISIBLE );
			tv_person_address3 .setVisibility( (StringUtilis.strIsEmpty( tv_person_address3.getText().toString() )) ? View.GONE : View.VISIBLE );
			
			boolean showPE = false;  			
			
			// Because showPE is false, the condition is always true and the phone and email rows
			// stay hidden whatever text they hold.
			ll_phone.          setVisibility( (StringUtilis.strIsEmpty( tv_phone.getText().toString() ) || !showPE  ) ? View.GONE : View.VISIBLE );
			ll_email.          setVisibility( (StringUtilis.strIsEmpty( tv_email.getText().toString() ) || !showPE ) ? View.GONE : View.VISIBLE );
			
			try {
				// decodeFile returns null for a file it cannot decode, which clears both images,
				// and the catch clears them for thrown errors; both views get the same bitmap
				// since only the one made visible above is seen.
				Bitmap bmImg = BitmapFactory.decodeFile( AppGlobal.getInstance().getPicturePath( person.ThumbFileImageName, true ));
				im_Photo_wide.setImageBitmap( bmImg );
				im_Photo     .setImageBitmap( bmImg );
			} catch (Exception e) {
				im_Photo_wide.setImageBitmap( null );
				im_Photo     .setImageBitmap( null );
			}
		}
		
	}
	
	@Override
	protected boolean TS3ButtonClicked( int idx ) {		
		return true;
	}
	
	@Override
	protected void onStart() {
	 super.onStart();
	 // Paired with activityStop in onStop so the tracker covers the span in which the screen is
	 // visible.
	 EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
	 super.onStop();
	 EasyTracker.getInstance(this).activityStop(this);
	}
}
