/*
 * Shows one sponsor partner's details on an EventView-based screen: EventPartnerInfoPresenter is
 * created after the layout is bound and pushes data through setPartnerData, which fills name,
 * status, address, contacts, description and photo. resetUI blanks the same fields. Tab clicks do
 * nothing beyond returning true, and onStart and onStop report the screen's visible span to Google
 * Analytics through EasyTracker.
 */
package com.bradetia.AMDRT.client.screens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.data.entity.Partner;
import com.bradetia.IMDRT.iview.IEventPartnerInfoView;
import com.bradetia.IMDRT.presenter.EventPartnerInfoPresenter;
import com.bradetia.IMDRT.utils.StringUtilis;
import com.google.analytics.tracking.android.EasyTracker;

public class EventPartnerInfoView extends EventView implements IEventPartnerInfoView, IAView {
    TextView tv_partner_name;
    TextView tv_status;
    TextView tv_partner_address1;
    TextView tv_partner_address2;
    TextView tv_partner_address3;
    TextView tv_web;
    TextView tv_phone;

    WebView webView;

    LinearLayout ll_phone;
    LinearLayout ll_web;

    ImageView im_Photo;

    EventPartnerInfoPresenter  presenter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the inherited onCreate
        // runs.
        noTabsShowFirst=true;
        super.onCreate(savedInstanceState);
        AppGlobal.getInstance().setContext(this);
        // Android requires window features to be requested before setContentView, which
        // initAndSetUI calls next.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        initAndSetUI();
        initializePresenter();
    }
    
    @Override
    public void initAndSetUI(){
        setContentView(R.layout.partner_info);
        super.initAndSetUI();

        initTS3Slots();
  
         
        tv_partner_name = (TextView)findViewById(R.id.tv_partner_name);
        tv_status = (TextView)findViewById(R.id.tv_partner_status);
        tv_partner_address1 = (TextView)findViewById(R.id.tv_partner_address1);
        tv_partner_address2 = (TextView)findViewById(R.id.tv_partner_address2);
        tv_partner_address3 = (TextView)findViewById(R.id.tv_partner_address3);
        tv_phone = (TextView)findViewById(R.id.tv_partner_phone);
        tv_web = (TextView)findViewById(R.id.tv_partner_web);
        
        // This class's own webView field is bound to the partner layout's web view.
        webView = (WebView)findViewById(R.id.webViewPartner);
        ll_phone = (LinearLayout)findViewById(R.id.ll_partner_phone);
        ll_web = (LinearLayout)findViewById(R.id.ll_partner_web);
        
        im_Photo = (ImageView)findViewById(R.id.im_partner_image);
        findViewById(R.id.bt_write_comment).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                presenter.onWriteComment();
            }
        });

    }
    
    @Override
    public void resetUI(){
    	// Blanks every text, the description and the photo.
    	tv_partner_name.setText("");
    	tv_status.setText("");
    	tv_partner_address1.setText("");
    	tv_partner_address2.setText( "");
    	tv_partner_address3.setText( "");
    	tv_phone.setText( "");
    	tv_web.setText( "");
    	
      	String mimeType = "text/html";
      	String encoding = "utf-8";
      	String html = ("<html><body>"+
      			"<div style='padding: 5px;'>"+
      			""+
      			"</div></body></html>");
      	// An empty padded div replaces any earlier description; the base URL is not used for
      	// content.
      	webView.loadDataWithBaseURL("fake://not/needed",html, mimeType, encoding, "");
      	webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
      	webView.setBackgroundColor(Color.TRANSPARENT);
      	
      	im_Photo.setImageBitmap(null);
    }    
    
    @Override
    public void initializePresenter() {
        presenter = new EventPartnerInfoPresenter(AppGlobal.getInstance().GC,this);
        super.setPresenter(presenter);
    }        
    
    @Override
    public void setPartnerData(Partner partner) {

        // A null partner closes the screen instead of showing blank fields.
        if (partner == null )  closeSelf();
        else{
        	tv_partner_name.setText ( partner.getName());
        	// The status line is the text from getPartnerStatus for the partner's event status
        	// followed by " Sponsor".
        	tv_status.setText ( getPartnerStatus(partner.statusInEvent)+" Sponsor");
        	tv_partner_address1.setText ( partner.getAddress1());
        	tv_partner_address2.setText ( partner.getAddress2());
	     

        	String location ="";
	        // Separators are added only after earlier parts: "Denver", "CO", "80202" give "Denver,
	        // CO 80202"; with no state, "Denver 80202".
	        location +=StringUtilis.strIsEmpty(partner.getCity())      ? "" :  partner.getCity();
	        location +=StringUtilis.strIsEmpty(partner.getState())     ? "" : (location.length()>0 ? ", " : "")+partner.getState();
	        location +=StringUtilis.strIsEmpty(partner.getZip())       ? "" : (location.length()>0 ? " " : "")+partner.getZip();	
	        tv_partner_address3.setText(location);
	        tv_phone.setText( partner.getPhone());
	    	tv_web.setText( partner.getWeb());
	    	
	      	String mimeType = "text/html";
	      	String encoding = "utf-8";
	      	// The description is inserted as given, so any HTML in it is rendered.
	      	String html = ("<html><body>"+
	      			"<div style='padding: 5px;'>"+
	      			partner.getDescription() +
	      			"</div></body></html>");
	      	webView.loadDataWithBaseURL("fake://not/needed",html, mimeType, encoding, "");
	      	webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	      	webView.setBackgroundColor(Color.TRANSPARENT);

            // Each line or contact row is hidden when its text is empty; unlike the event screen,
            // the text is not trimmed first.
            tv_status.setVisibility(StringUtilis.strIsEmpty(tv_status.getText().toString())?View.GONE:View.VISIBLE); 
            tv_partner_address1.setVisibility(StringUtilis.strIsEmpty(tv_partner_address1.getText().toString())?View.GONE:View.VISIBLE); 
            tv_partner_address2.setVisibility(StringUtilis.strIsEmpty(tv_partner_address2.getText().toString())?View.GONE:View.VISIBLE); 

            ll_phone.setVisibility(StringUtilis.strIsEmpty(tv_phone.getText().toString())?View.GONE:View.VISIBLE);
            ll_web.setVisibility(StringUtilis.strIsEmpty(tv_web.getText().toString())?View.GONE:View.VISIBLE);

            try{
	            // decodeFile gives null for a missing or undecodable file, which clears the image;
	            // the catch covers exceptions from the path or decoding.
	            Bitmap bmImg = BitmapFactory.decodeFile(AppGlobal.getInstance().getPicturePath(partner.ThumbFileImageName, true));
	    	    im_Photo.setImageBitmap(bmImg);
    	    }catch(Exception e){
    	    	im_Photo.setImageBitmap(null);
    	    }
	    	

        }
    }

	@Override
	protected boolean TS3ButtonClicked(int idx) {
		// No tab-specific work here; returning true lets the switch go ahead.
		return true;
	}
	
	@Override
	   protected void onStart() {
	     super.onStart();
	     // Paired with activityStop in onStop so analytics records the span the screen is visible.
	     EasyTracker.getInstance(this).activityStart(this);  
	     
	   }

	   @Override
	   public void onStop() {
	     super.onStop();
	     EasyTracker.getInstance(this).activityStop(this); 
	   } 
	
}
