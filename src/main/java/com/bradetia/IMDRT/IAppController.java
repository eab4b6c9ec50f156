/*
 * Declares the platform services that shared controller code calls. These include posting
 * Runnables to main, heavy, web-service and database queues and showing screens from a
 * GlobalController. The rest cover file deletion, a background service, the app version, opening
 * URLs, typed key-value preferences, adding a Session to the local calendar, and showing a map.
 * Shared code depends only on this contract, so each platform supplies its own implementation.
 */
package com.bradetia.IMDRT;

import com.bradetia.IMDRT.data.entity.Session;

import java.util.Calendar;

public interface IAppController {

	/**
	 * Each post method only hands a task over; which thread runs it and when is left to the
	 * implementation.
	 */
	abstract public void postMainRunnable(Runnable aRunnable);
	abstract public void postHeavyRunnable(Runnable aRunnable);
	abstract public void postWSRunnable(Runnable aRunnable);
	abstract public void postDBRunnable(Runnable aRunnable);
	
	abstract public void showFirstScreen(GlobalController aGC) ;
	
	abstract public void showAPIURLView(GlobalController aGC);
	abstract public void	showPostProfileView(GlobalController aGC);
	abstract public void	showPersonView(GlobalController aGC);
    abstract public void	showPostSessionView(GlobalController aGC);
    abstract public void	showSettingsView(GlobalController aGC);
    abstract public void	showTweetsView(GlobalController aGC);
    abstract public void	showEventListView(GlobalController aGC);
    abstract public void	showEventView(GlobalController aGC, int aState);
    abstract public void	showPostCommentView(GlobalController aGC);
    
    abstract public void tryDeleteFile(String aNFile);

    abstract public void startBgService();
    abstract public void wakeUpBgService(String reason);
    
    abstract public String getAppVersion();
    abstract public void showAppStopView(GlobalController GC);
    abstract public void openURL(String aURL);
    
    //preferences things
    abstract public void PreferencesPutInteger(String aName, int aValue);
    abstract public int PreferencesGetInteger(String aName, int aDefault); 
    abstract public void PreferencesPutString(String aName, String aValue);
    abstract public String PreferencesGetString(String aName, String aDefault);
    abstract public boolean PreferencesGetBoolean(String aName, boolean defaultVal);
    abstract public void PreferencesPutBoolean(String aName, boolean aVal);
    abstract public void PreferencesPutDate(String aName, Calendar aValue);
    abstract public Calendar PreferencesGetDate(String aName, Calendar aDefault);
    
    
    abstract public void addSessionOnLocalCalendar(Session aSession);
    
    abstract public void showMap(String title, String address, String description);
    
}
