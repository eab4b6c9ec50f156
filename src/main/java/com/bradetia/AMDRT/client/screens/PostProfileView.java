/*
 * Edits the user's first name, last name and MDRTID, prefilled from the profile
 * GC.fillCurrentProfile returns, and passes the three strings to a PostProfilePresenter on submit.
 * Presenter state is restored and refreshed on resume and saved on pause; a non-cancelable spinner
 * is shown and dismissed through showProgress and hideProgress, and closeSelf finishes the
 * activity. showNotFullProfileMessage opens a dialog whose OK button brings up the keyboard on the
 * first name field, or on the last name field if the first name is filled.
 */
package com.bradetia.AMDRT.client.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.data.object.UserProfile;
import com.bradetia.IMDRT.iview.IPostProfileView;
import com.bradetia.IMDRT.presenter.PostProfilePresenter;
import com.bradetia.IMDRT.utils.StringUtilis;

public class PostProfileView extends Activity implements IAView, IPostProfileView  {

	/**
	 * Read once when the activity object is constructed; resetUI uses it to prefill the form.
	 */
	GlobalController GC = AppGlobal.getInstance().GC;
	
	PostProfilePresenter	presenter;
	
	Button					bt_submit;
	/**
	 * These hold the layout's EditText views through their TextView base type; only getText,
	 * setText and the window token are used.
	 */
	TextView 				tv_fname; 
	TextView 				tv_lname;
	TextView 				tv_mdrtid;
	
	ProgressDialog			pd;
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		requestWindowFeature( Window.FEATURE_NO_TITLE ); // to hide app title
		
		pd = new ProgressDialog( this );
        pd.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        pd.setMessage( "Processing..." );
        pd.setIndeterminate( true );
        pd.setCancelable( false );
    	
		initAndSetUI();
		initializePresenter();
	}
	
	@Override 
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );
	}

	@Override
	public void initAndSetUI() {
		
		setContentView( R.layout.post_profile );
		
		tv_fname      = (EditText) findViewById( R.id.et_profile_fname );
		tv_lname      = (EditText) findViewById( R.id.et_profile_lname );
		tv_mdrtid     = (EditText) findViewById( R.id.et_profile_mdrtid );	
		bt_submit     = (Button)   findViewById( R.id.bt_submit_profile );	
		
		bt_submit.setOnClickListener( new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
								
				/*
				 *  To hide keyboard after submit
				 */		        
		        InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
		        // One hide call is made per field, each with that field's window token.
		        imm.hideSoftInputFromWindow( tv_fname.getWindowToken(), 0 );
		        imm.hideSoftInputFromWindow( tv_lname.getWindowToken(), 0 );
		        imm.hideSoftInputFromWindow( tv_mdrtid.getWindowToken(), 0 );
				
				presenter.onSubmit( 
					tv_fname.getText().toString(), 
					tv_lname.getText().toString(), 
					tv_mdrtid.getText().toString() 
				);
			}
		});
		
		// resetUI runs before initializePresenter, which works because it reads only GC, not the
		// presenter.
		resetUI();
	}

	@Override
	public void resetUI() {
		// Each call refills all three fields from the current profile, overwriting anything typed.
		UserProfile p = GC.fillCurrentProfile();
		
		tv_fname  .setText( p.getFirstName() );
		tv_lname  .setText( p.getLastName() );
		tv_mdrtid .setText( p.getMDRTID() );
	}
	
	@Override
	public void onResume() {
		super       .onResume();
		presenter   .onRestoreState();		
		presenter   .onRefresh();
	}
	
	@Override
	public void onPause() {
		super       .onPause();
		presenter   .onSaveState();
	}
	
	@Override
	public void initializePresenter() {
		presenter = new PostProfilePresenter( AppGlobal.getInstance().GC, this );
	}

	@Override
	public void showProgress() {		
		if ( pd != null ) pd.show();		
	}

	@Override
	public void hideProgress() {
		if ( pd != null ) pd.dismiss();		
	}
	
	@Override 
	public void closeSelf() {
		finish();
	}
	
	@Override
	public void showNotFullProfileMessage(){
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
    	    // setCancelable(false) makes the OK button the only way out, and its handler picks the
    	    // field to edit.
    	    builder.setMessage( getString( R.string.str_profile_not_full ) )
    	    	.setCancelable( false )
    	    	.setPositiveButton( getString( R.string.dlg_ok ), new DialogInterface.OnClickListener() {    	    		
    	    		@Override
    	    		public void onClick( DialogInterface dialog, int id ) {    	    			
    	    			dialog.dismiss();
    	    			// show keyboard for the name field to fill in
    			        InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );   	    			
						// An empty first name gets the keyboard; otherwise the last name field
						// does, and the MDRTID field is never chosen here.
						if ( StringUtilis.strIsEmpty( tv_fname.getText().toString() ) ) {    							    	    				
    	    				imm.showSoftInput( tv_fname, 0 );
    	    			} else {    	    				
    	    				imm.showSoftInput( tv_lname, 0 );
						}
    	    		}
    	    	});    	    
    	    AlertDialog alert = builder.create();
    	    alert.show();
	}

}
