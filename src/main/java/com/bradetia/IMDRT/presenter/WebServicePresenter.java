/*
 * Wraps an IWebService and turns its raw WSResult replies into preference values, entity lists or
 * database records. The service given to the constructor is the only state, so any method can be
 * called in any order. Error handling differs by method. getAppVersion, checkProfile,
 * sendAPIRequest and sendAPIPost rethrow any failure as a plain Exception that keeps only the
 * message. getEventList flags the API error and rethrows the original. getTweets swallows failures
 * and returns null. downloadFile reports the download through its boolean and only prints database
 * errors.
 */
package com.bradetia.IMDRT.presenter;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.WSResult;
import com.bradetia.IMDRT.data.entity.Event;
import com.bradetia.IMDRT.data.entity.FileData;
import com.bradetia.IMDRT.data.entity.Person;
import com.bradetia.IMDRT.data.entity.Tweet;
import com.bradetia.IMDRT.data.object.EventsWSParam;
import com.bradetia.IMDRT.data.object.SystemWSParam;
import com.bradetia.IMDRT.data.object.TweetWSParam;
import com.bradetia.IMDRT.iservice.IWebService;
import com.bradetia.IMDRT.iservice.IWebServicePresenter;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * This class can contain logic of processing web service. It can prepare complex requests and parse results
 */
public class WebServicePresenter implements IWebServicePresenter {

    IWebService service;

    /** Creates a new instance of WebServicePresenter */
    public WebServicePresenter(IWebService service) {
        this.service = service;
    }

    public void getAppVersion(SystemWSParam theParam, GlobalController GC) throws Exception {
        // The stored version is cleared first, so a failed request or a non-string reply leaves it
        // empty rather than keeping an older value.
        GC.putPrfString("NEWEST_VERSION", "");
        int platf = GC.getDevice().getPlatform();
        try {
            WSResult res = service.reqSendAPIRequest(theParam.getRequestParamsAppVersion(platf));
            if (res != null && res.isSuccess() && res.getData() instanceof String) {
                String version = (String) res.getData();
                GC.putPrfString("NEWEST_VERSION", version);
            }
        } catch (Exception e) {
            // Only the message survives; the original exception type and stack trace are lost.
            throw new Exception(e.getMessage());
        }
    }

    public void checkProfile(SystemWSParam theParam, GlobalController GC) throws Exception {
        try {
            // The profile is looked up by device ID. An unsuccessful or non-object reply changes
            // no preference, so USER_REGISTERED is never set to false here.
            WSResult res = service.reqSendAPIRequest(theParam.getRequestParamsProfile(GC.getDevice().getDeviceID()));
            if (res != null && res.isSuccess() && res.getData() instanceof JSONObject) {
                Person p = new Person((JSONObject)res.getData());
                GC.putPrfString("USER_FIRSTNAME", p.getFirstName());
                GC.putPrfString("USER_LASTNAME", p.getLastName());
                GC.putPrfString("USER_MDRTID", p.getMDRTId());
                GC.putPrfBoolean("USER_REGISTERED", true);
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Get events list for specified parameter
     * @param theParam EventsWSParam that contain parameters for request
     * @param GC GlobalController for access to handlers of data read/write
     * @return list of events
     * @throws java.lang.Exception
     */
    public Vector getEventList(EventsWSParam theParam, GlobalController GC) throws Exception {
        Vector res = null;
        WSResult result = null;
        try {
            // On failure, GC's API-error flag is set before the same exception is rethrown
            // unchanged.
            result = service.reqGetEventsList(theParam, GC); // send request to web service
        } catch (Exception e) {
            GC.setAPICallError(true); //signal about API error
            throw e;
        }

        // An unsuccessful result throws its error message, and a successful reply whose data is
        // not a JSONArray also throws; a list is returned only for an array.
        if (result.isSuccess()) {
            if (result.getData() instanceof JSONArray) {
                res = new Vector();
                JSONArray arr = (JSONArray)result.getData();
                // Because the add is in finally, the list always has arr.length() elements,
                // including events that failed to parse.
                for (int i = 0; i < arr.length(); i++) {
                    Event el = new Event(false);
                    try {
                        el.inflateJSON(arr.getJSONObject(i));
                    } catch (JSONException je) {
                        // incorrect JSON is only logged; the event is still added
                        System.out.println ("Error in WebServicePresenter.getEventList: " + je.getMessage());
                    } finally {
                        res.addElement(el);
                    }
                }
            } else {
                throw new Exception("Result data is not JSONArray");
            }
        } else {
            throw new Exception(result.getErrorMessage());
        }

        return res; // returns an events list
    }

    /**
     * Send request to web service
     * @param strRequestMethod request, may contain the {{THEURL}} placeholder
     * @param GC GlobalController used to resolve the service URL, may be null
     * @return result of the request
     * @throws java.lang.Exception
     */
    public WSResult sendAPIRequest(String strRequestMethod, GlobalController GC) throws Exception {
        WSResult result = null;
        // Without GC the request is sent unchanged. With GC, every {{THEURL}} is replaced by the
        // WS_URL preference or its default. For example, "{{THEURL}}GetX" becomes that base URL
        // followed by "GetX".
        String theURL = strRequestMethod;
        if (GC != null) // if 'null' - the request is sent as is
            theURL = StringUtilis.replaceAll(strRequestMethod, "{{THEURL}}", GC.getPrfString("WS_URL", "http://ws.example/service/ApiService.svc/"));
        try {
            result = service.reqSendAPIRequest(theURL);
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return result;
    }

    public WSResult sendAPIPost(String strRequestMethod, String filePath) throws Exception {
        WSResult result = null;
        try {
            result = service.reqSendAPIPost(strRequestMethod, filePath);
        } catch(Exception e) {
            throw new Exception(e.getMessage());
        }
        return result;
    }

    public boolean downloadFile(final FileData fileData, final GlobalController GC, boolean fromDBThread) {
        // The download runs on the calling thread, and the result reflects only the download. When
        // the DB insert is posted to another thread, it may run after this method returns.
        boolean ok = service.downloadFile(fileData);
        if (ok) {
            System.out.println("==DOWNLOADED FILE: " + fileData.getUrl());
            // Outside the DB thread the insert is queued to it; on the DB thread it runs at once,
            // so the queue is not needed.
            if (!fromDBThread) {
                GC.getAppController().postDBRunnable(new Runnable() {
                    public void run() {
                        try {
                            GC.getDBHelper().dbService().executePreparedSQL(FileData.getPrepareInsertSQL(), fileData.getPrepareInsertStatementBinders());
                            System.out.println("==SAVED INFO ABOUT FILE TO DB: " + fileData.getUrl());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    GC.getDBHelper().dbService().executePreparedSQL(FileData.getPrepareInsertSQL(), fileData.getPrepareInsertStatementBinders());
                    System.out.println("==SAVED INFO ABOUT FILE TO DB: " + fileData.getUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ok;
    }

    /**
     * Returns null when the request throws, is unsuccessful or its data is not a JSONArray;
     * otherwise it returns one Tweet for each array element.
     */
    public Vector getTweets(TweetWSParam theParam, GlobalController GC) {
        Vector res = null;
        WSResult result = null;
        try {
            result = service.reqGetTweets(theParam, GC); // send request to web service
        } catch (Exception e) {
            // silent ex
        }

        // The null check is needed because a failed request leaves result null.
        if (result != null && result.isSuccess()) {
            if (result.getData() instanceof JSONArray) {
                res = new Vector();
                JSONArray arr = (JSONArray)result.getData();
                for (int i = 0; i < arr.length(); i++) {
                    Tweet el = new Tweet(false);
                    try {
                        el.inflateJSON(arr.getJSONObject(i));
                    } catch (JSONException je) {
                        // silent exception, the tweet is still added
                        System.out.println ("Error in WebServicePresenter.getTweets: " + je.getMessage());
                    } finally {
                        res.addElement(el);
                    }
                }
            }
        }
        
        return res; // returns a tweets list or null
    }
}
