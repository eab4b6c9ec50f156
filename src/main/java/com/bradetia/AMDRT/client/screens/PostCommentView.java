/*
 * Lets the user type a comment and passes the text to a PostCommentPresenter when submit is
 * pressed. The views are built first, then the presenter, whose state is restored and refreshed on
 * resume and saved on pause. A non-cancelable spinner is shown and dismissed through showProgress
 * and hideProgress, and closeSelf finishes the activity.
 */
package com.bradetia.AMDRT.client.screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.iview.IPostCommentView;
import com.bradetia.IMDRT.presenter.PostCommentPresenter;

public class PostCommentView extends Activity implements IAView, IPostCommentView  {

	GlobalController GC = AppGlobal.getInstance().GC;
	
	PostCommentPresenter	presenter;
	
	Button					bt_submit;
	EditText				et_comment;
	
	ProgressDialog			pd;
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		requestWindowFeature( Window.FEATURE_NO_TITLE ); // to hide app title
		
		// Built before the UI so showProgress and hideProgress always have a dialog;
		// setCancelable(false) keeps the back key from dismissing it.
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
		
		setContentView( R.layout.post_comment );
		
		et_comment     = (EditText) findViewById( R.id.et_comment );
		bt_submit      = (Button)   findViewById( R.id.bt_submit_comment );
		
		bt_submit.setOnClickListener( new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
								
				// to hide keyboard on submit
		        InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
		        // The keyboard is hidden before the presenter runs; the text goes to the presenter
		        // exactly as typed, with no checks here.
		        imm.hideSoftInputFromWindow( et_comment.getWindowToken(), 0 );
				
				presenter.onSubmit( et_comment.getText().toString() );
			}
		});
		
		// Starts each new screen with an empty comment box.
		resetUI();
	}

	@Override
	public void resetUI() {
		et_comment.setText( "" );
	}
	
	@Override
	public void onResume() {
		super      .onResume();
		// Restore runs before refresh, mirroring onSaveState in onPause.
		presenter  .onRestoreState();		
		presenter  .onRefresh();
	}
	
	@Override
	public void onPause() {
		super     .onPause();
		presenter .onSaveState();
	}
	
	@Override
	public void initializePresenter() {
		presenter = new PostCommentPresenter( AppGlobal.getInstance().GC, this );
	}

	@Override
	public void showProgress() {		
		// The null check guards a call made before onCreate has built the dialog.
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

}
