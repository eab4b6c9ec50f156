package com.bradetia.IMDRT.iservice;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.WSResult;
import com.bradetia.IMDRT.data.entity.FileData;
import com.bradetia.IMDRT.data.object.EventsWSParam;
import com.bradetia.IMDRT.data.object.SystemWSParam;
import com.bradetia.IMDRT.data.object.TweetWSParam;

import java.util.Vector;

/**
 * Sits above the web service and takes a GlobalController. Events and tweets come back as raw
 * Vectors. getAppVersion and checkProfile return nothing, so their outcome is not handed back to
 * the caller, and downloadFile reports success as a boolean.
 */
public interface IWebServicePresenter {

	public WSResult sendAPIRequest(String url, GlobalController GC) throws Exception;

	public WSResult sendAPIPost(String url, String filePath) throws Exception ;
	
	/**
	 * Returns a raw Vector, so callers cast each element themselves.
	 */
	public Vector getEventList(EventsWSParam params, GlobalController GC) throws Exception;

	public void getAppVersion(SystemWSParam params, GlobalController GC) throws Exception;

	public void checkProfile(SystemWSParam params, GlobalController GC) throws Exception;

	public boolean downloadFile(FileData file, GlobalController GC, boolean fromDBThread);

	public Vector getTweets(TweetWSParam params, GlobalController GC);
	
}
