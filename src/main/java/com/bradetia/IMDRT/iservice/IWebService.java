/*
 * Low-level web layer that returns WSResult: a raw GET of a URL, a POST of a named file, and the
 * events and tweet requests built from their param objects. File download reports only success or
 * failure.
 */
package com.bradetia.IMDRT.iservice;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.WSResult;
import com.bradetia.IMDRT.data.entity.FileData;
import com.bradetia.IMDRT.data.object.EventsWSParam;
import com.bradetia.IMDRT.data.object.TweetWSParam;

public interface IWebService {

	WSResult reqSendAPIRequest(String url);
			
	WSResult reqSendAPIPost(String url, String fileName) ;

	public WSResult reqGetEventsList(EventsWSParam params, GlobalController GC);

	public boolean downloadFile(FileData file);
	
	public WSResult reqGetTweets(TweetWSParam params, GlobalController GC);
	
}
