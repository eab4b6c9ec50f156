/*
 * Implements IAppController for Android, turning the platform-neutral calls of a GlobalController
 * into Android actions. Work is split across three named Worker queues for web-service, database
 * and heavy tasks, plus a Handler for the thread that built the controller. Screens are opened by
 * implicit intents carrying one of the FA_ action strings and started from the context held by
 * AppGlobal. View calls use that context directly, while preference and service calls check it for
 * null first. Preferences live in one private SharedPreferences file and fall back to the caller's
 * default whenever no context is available.
 */
package com.bradetia.AMDRT.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.bradetia.IMDRT.BGUpdater;
import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.IAppController;
import com.bradetia.IMDRT.Worker;
import com.bradetia.IMDRT.data.entity.Session;
import com.bradetia.IMDRT.utils.DateUtils;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.util.Calendar;

public class AppController implements IAppController {
	//Fast Action preference
	public static final String FA_APP_STOP = "com.bradetia.AMDRT.action.app_stop";
	public static final String FA_SETTINGS = "com.bradetia.AMDRT.action.settings";
	public static final String FA_API_URL = "com.bradetia.AMDRT.action.apiurl";
	public static final String FA_FIRST_SCREEN = "com.bradetia.AMDRT.action.fscreen";
	public static final String FA_EVENTS_LIST = "com.bradetia.AMDRT.action.eventsList";
	/**
	 * Prefix only. showEventView appends the index, e.g. 2 gives
	 * "com.bradetia.AMDRT.action.event_2", so each used index needs its own intent filter.
	 */
	public static final String FA_EVENT_ = "com.bradetia.AMDRT.action.event_";
	public static final String FA_LOGIN = "com.bradetia.AMDRT.action.login";
	public static final String FA_PROFILE = "com.bradetia.AMDRT.action.postProfile";
	public static final String FA_OWN_SESSION = "com.bradetia.AMDRT.action.postSession";
	public static final String FA_ONE_PERSON = "com.bradetia.AMDRT.action.oneSpeaker";
	public static final String FA_COMMENT = "com.bradetia.AMDRT.action.postComment";
	public static final String FA_TWEETS = "com.bradetia.AMDRT.action.tweets";
	public static final String FA_PREFS = "com.bradetia.AMDRT.action.preferences";
	public static final String FA_LOG = "com.bradetia.AMDRT.action.log";
	public static final String FA_UPL = "com.bradetia.AMDRT.action.upl";
	
	/**
	 * Name of the single SharedPreferences file that every Preferences method reads and writes.
	 */
	private final String MYPREFS = "MDRTPrefs";
	
	/**
	 * The no-argument Handler binds to the Looper of the thread running this constructor, so
	 * postMainRunnable reaches the main thread only if AppController is created there; a thread
	 * without a Looper makes construction throw.
	 */
	private Handler mainHandler = new Handler();
	private Worker wsWorker;
	private Worker dbWorker;
	private Worker hWorker;

	/**
	 * Each Worker is a separate queue named for its role, and the post*Runnable methods below
	 * choose among them.
	 */
	public AppController() {
		wsWorker = new Worker("WS-Worker");
		dbWorker = new Worker("DB-Worker");
		hWorker = new Worker("Heavy-Worker");
	}

	/**
	 * Queues r on the web-service worker; the null checks here and in the three sibling methods
	 * turn a missing worker or handler into a silent no-op rather than an exception.
	 */
	@Override
	public void postWSRunnable(Runnable r)
	{
		if (wsWorker != null)
			wsWorker.addToQueue(r);
	}

	@Override
	public void postDBRunnable(Runnable r)
	{
		if (dbWorker != null)
			dbWorker.addToQueue(r);
	}

	@Override
	public void postMainRunnable(Runnable r)
	{
		if (mainHandler != null)
			mainHandler.post(r);
	}

	@Override
	public void postHeavyRunnable(Runnable r)
	{
		if (hWorker != null)
			hWorker.addToQueue(r);
	}

	@Override
	public void showAppStopView(GlobalController gc) {		
		Intent intent = new Intent();
		intent.setAction(FA_APP_STOP);
		AppGlobal.getInstance().getContext().startActivity(intent);
	}

	@Override
	public void showSettingsView(GlobalController gc) {		
		Intent intent = new Intent();
		intent.setAction(FA_SETTINGS);
		AppGlobal.getInstance().getContext().startActivity(intent);
	}

	@Override
	public void showAPIURLView(GlobalController gc) {	
		Intent intent = new Intent();
		intent.setAction(FA_API_URL);
		AppGlobal.getInstance().getContext().startActivity(intent);
	}

	@Override
	public void showFirstScreen(GlobalController gc) {
		Intent intent = new Intent();
		intent.setAction(FA_FIRST_SCREEN);
		AppGlobal.getInstance().getContext().startActivity(intent);
	}

	@Override
	public void showEventListView(GlobalController gc) {
		Intent intent = new Intent();
		intent.setAction(FA_EVENTS_LIST);
		AppGlobal.getInstance().getContext().startActivity(intent);
	}

	@Override
	public void showEventView(GlobalController gc, int iWhich) {
		Intent intent = new Intent();
		intent.setAction(FA_EVENT_+iWhich);
		AppGlobal.getInstance().getContext().startActivity(intent);	
	}

	@Override
	public void showPersonView(GlobalController gc) {
		Intent intent = new Intent();
		intent.setAction(FA_ONE_PERSON);
		AppGlobal.getInstance().getContext().startActivity(intent);
	}

	@Override
	public void showPostCommentView(GlobalController gc) {
		Intent intent = new Intent();
		intent.setAction(FA_COMMENT);
		AppGlobal.getInstance().getContext().startActivity(intent);
	}

	@Override
	public void showPostProfileView(GlobalController gc) {
		Intent intent = new Intent();
		intent.setAction(FA_PROFILE);
		AppGlobal.getInstance().getContext().startActivity(intent);
	}

	@Override
	public void showPostSessionView(GlobalController gc) {
		Intent intent = new Intent();
		intent.setAction(FA_OWN_SESSION);
		AppGlobal.getInstance().getContext().startActivity(intent);
	}

	@Override
	public void showTweetsView(GlobalController gc) {
		Intent intent = new Intent();
		intent.setAction(FA_TWEETS);
		AppGlobal.getInstance().getContext().startActivity(intent);
	}

	/**
	 * With an empty mapKey the coordinates are used directly at zoom 15, e.g. latitude "40.4" and
	 * longitude "-3.7" give "geo:40.4,-3.7?z=15"; otherwise the key is sent as a search query on
	 * "geo:0,0".
	 */
	@Override
	public void showMap (String mapKey, String latitude, String longitude)
	{
		Intent intent = new Intent();  
		intent.setAction(Intent.ACTION_VIEW); 
		if (StringUtilis.strIsEmpty(mapKey)) {
			intent.setData(Uri.parse("geo:"+latitude+","+longitude+"?z=15"));
		} else {
			intent.setData(Uri.parse("geo:0,0?q="+mapKey));			
		}
		AppGlobal.getInstance().getContext().startActivity(intent);
	}

	// PREFERENCE related
	private SharedPreferences.Editor getPrefEditor()
	{
		// Returns null when AppGlobal has no context or opening the file throws; every Put method
		// then drops the write without error.
		SharedPreferences.Editor e = null;

		if (AppGlobal.getInstance().getContext()!=null)
			try {
				SharedPreferences mySharedPreferences = AppGlobal.getInstance().getContext().getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
			    e = mySharedPreferences.edit();
			} catch (Exception e2){System.out.println("getPrefEditor: "+e2.getMessage());}
		
		return e;
	}

	private SharedPreferences getSharedPref()
	{	
		// Returns null in the same cases as getPrefEditor, which makes every Get method return its
		// default.
		SharedPreferences sp = null;

		if (AppGlobal.getInstance().getContext()!=null)
			try {
				sp =    AppGlobal.getInstance().getContext().getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
			} catch (Exception e){System.out.println("ggggggg-->>> getSharedPref: "+e.getMessage());}

		return sp;
	}

	@Override
	public void PreferencesPutString (String Name, String Val)
	{
		// commit() writes synchronously, and each Put method commits its own editor, so two
		// consecutive Puts are two separate writes to storage.
		SharedPreferences.Editor e = getPrefEditor();
		if (e != null){
			e.putString(Name,Val);
			e.commit();
		}
	}

	@Override
	public void PreferencesPutBoolean (String Name, boolean Val)
	{
		SharedPreferences.Editor e = getPrefEditor();
		if (e != null){
			e.putBoolean(Name,Val);
			e.commit();
		}
	}

	@Override
	public void PreferencesPutInteger (String Name, int Val)
	{
		SharedPreferences.Editor e = getPrefEditor();
		if (e != null){
			e.putInt(Name,Val);
			e.commit();
		}
	}

	@Override
	public void PreferencesPutDate (String Name, Calendar Val)
	{
		// Dates are stored as ISO 8601 text, so PreferencesGetDate reads them back with the
		// matching parser, and PreferencesGetString on the same key returns the raw string.
		SharedPreferences.Editor e = getPrefEditor();
		if (e != null){
			e.putString(Name,DateUtils.formatISO8601Date(Val));
			e.commit();
		}
	}

	// PREFERENCE related
	@Override
	public String PreferencesGetString (String Name, String DefVal)
	{	
		SharedPreferences sp = getSharedPref();

		if (sp != null)
			return sp.getString(Name,DefVal);

		return DefVal;
	}
	
	@Override
	public boolean PreferencesGetBoolean (String Name, boolean DefVal)
	{	
		SharedPreferences sp = getSharedPref();

		if (sp != null)
			return sp.getBoolean(Name,DefVal);

		return DefVal;
	}
	
	@Override
	public int PreferencesGetInteger (String Name, int DefVal)
	{	
		SharedPreferences sp = getSharedPref();

		if (sp != null)
			return sp.getInt(Name,DefVal);

		return DefVal;
	}

	@Override
	public Calendar PreferencesGetDate (String Name, Calendar DefVal)
	{	
		// When the key is absent the default is formatted to text and parsed again, so the caller
		// gets the parsed value of that text; a null DefVal hands an empty string to the parser.
		// DefVal itself is returned only when no SharedPreferences is available.
		SharedPreferences sp = getSharedPref();

		if (sp != null){
			
			return DateUtils.parseISO8601Date(sp.getString(Name,DefVal==null?"":DateUtils.formatISO8601Date(DefVal)));
		}

		return DefVal;
	}

	//WS
	
	@Override
	public void startBgService() 
	{
		// Starts BgService by explicit class, so no intent filter is involved; with no context the
		// call does nothing.
		if (AppGlobal.getInstance().getContext() != null)
		AppGlobal.getInstance().getContext().startService(new Intent(AppGlobal.getInstance().getContext(), BgService.class));
	}

	/**
	 * Does not contact BgService itself; it sends the pending requests through BGUpdater using the
	 * controller held in AppGlobal's GC field.
	 */
	@Override
	public void wakeUpBgService(final String msg) 
	{
        BGUpdater.sendPendingRequests(AppGlobal.getInstance().GC);
	}
	
	////Misc

	@Override
	public String getAppVersion()
	{
	    // Stays "" if the package lookup throws NameNotFoundException.
	    String version = "";

		try {
			// Strips ".client" from this package, e.g. com.bradetia.AMDRT.client becomes
			// com.bradetia.AMDRT. If that is not the installed package, the version stays "".
			String pack = this.getClass().getPackage().getName().replace(".client","");
			PackageInfo pinfo = AppGlobal.getInstance().getContext().getPackageManager().getPackageInfo(pack,PackageManager.GET_META_DATA);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	    return version;
	}
	
	@Override
	public void tryDeleteFile(String filename)
	{
		// Delegates to AppGlobal.deleteFile with the flag false; no result reaches the caller.
		AppGlobal.getInstance().deleteFile(filename, false);
	}

	@Override
	public void addSessionOnLocalCalendar(Session session) {
		// The session's start and end dates must be non-null because their millisecond values are
		// read directly; its calendar event ID and session ID are passed along to
		// AppGlobal.addToCalendar.
		AppGlobal.addToCalendar(AppGlobal.getInstance().getContext(), session.getTitle(), session.getStartDate().getTimeInMillis(), session.getEndDate().getTimeInMillis(), session.getLocation(), session.getCalEventID(), session.getSessionID());
	}

	@Override
	public void openURL(String url) {
		// Any failure, such as no app able to handle the URI, is caught and printed, so callers
		// never see an exception.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
			AppGlobal.getInstance().getContext().startActivity(intent);
		}catch (Exception e){
			System.out.print("openURL: exception: "+e.getMessage()+" url="+url);
		}
	}
}
