/*
 * Holds one tweet parsed from a JSON object with a nested user object: the author's screen name,
 * the profile image URL, the text and the creation date as raw text. Only the JSON path fills
 * fields. The cursor constructor calls inflateFromCursor, which sets nothing, and the SQL builders
 * return empty strings. The date text becomes a Calendar only when getDate is called.
 */
package com.bradetia.IMDRT.data.entity;

import com.bradetia.IMDRT.data.Endesc;
import com.bradetia.IMDRT.data.IEntitySimple;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class Tweet implements IEntitySimple{
    public static String DB_TABLE_NAME = "Tweet";

    public static Endesc col_from_user = new Endesc (0,   "from_user", "TEXT");
    public static Endesc col_text = new Endesc (1,   "text", "TEXT");
    public static Endesc col_profile_image_url = new Endesc (2,  "profile_image_url", "TEXT");
    
    /**
     * Declares from_user, text and profile_image_url; the date field has no column.
     */
    public static String DB_TABLE_SCHEMA()
    {
        return 
        "CREATE TABLE '"+DB_TABLE_NAME+"' ( "+" '"+col_from_user.name+"' " + col_from_user.attr + ",\'" +
                col_text.name+"' " + col_text.attr+ ",\'" +
                col_profile_image_url.name+"' " + col_profile_image_url.attr + " )";
    }

    private String from_user;
    private String text;
    /**
     * Raw created_at text from the JSON, parsed only in getDate.
     */
    private String date;
    private String profile_image_url;

    public Tweet(boolean dummy) {super();}
    public Tweet(ICursor cursor){super(); this.inflateFromCursor(cursor);}
    public Tweet(JSONObject jsonObj){super();  this.inflateJSON(jsonObj);}

    public static String getPrepareInsertSQL()
    {
        return "";
    }

    public void bindInsertStatement(IStatement st)
    {
        
    }
    public Vector getPrepareInsertStatementBinders(){
    	 return null;
    }
    public static String getPrepareUpdateSQL()
    {
        return "";
    }

    public static void bindUpdateStatement(IStatement st,Tweet newTweet)
    {
    }

    public static String getPrepareDeleteSQL()
    {
        return "";
    }

    public void bindDeleteStatement(IStatement st,Tweet newTweet)
    {
    }

    public void inflateFromCursor(ICursor cursor)
    {
    }

    /**
     * The user fields are set only when a user key exists. If that value is not an object,
     * getJSONObject throws, the error is printed, and text and date are still read. Missing keys
     * give empty strings through optString.
     */
    public void inflateJSON(JSONObject jsonObj)
    {
        if(jsonObj.has("user"))
            try {
                this.setFrom_user(jsonObj.getJSONObject("user").optString("screen_name"));
                this.setProfile_image_url(jsonObj.getJSONObject("user").optString("profile_image_url"));
            }catch(JSONException err){
                err.printStackTrace();
            }
        this.setText(jsonObj.optString("text"));
        date = jsonObj.optString("created_at");
    }

    public String getDeleteSQL()
    {
        return "";
    }
    
    /**
     * Parses the stored text with Date.parse and returns a new Calendar at that instant in the
     * default time zone. Any exception during parsing makes the method return null, so callers
     * must handle a null result.
     */
    public Calendar getDate(){
    	try{
	    	Date ddate = new Date(Date.parse(date));
	    	Calendar cal = Calendar.getInstance();
	        cal.setTime(ddate);
	        return cal;
    	}catch(Exception e){
    		date = date+"";
    	}
    	return null;
    }

	public String getFrom_user() {
		return from_user;
	}

	public void setFrom_user(String from_user) {
		this.from_user = from_user;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}
}
