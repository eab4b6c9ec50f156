/*
 * Implements IWebService by sending each request through a new AndroidWebService and repackaging
 * the reply as a WSResult. A successful GET or POST body is parsed as the standard JSON envelope,
 * while tweet replies go through the Twitter-style parser. A transport failure becomes a failed
 * WSResult carrying the transport's error message. downloadFile maps a FileData to a local picture
 * path and fetches it only when no file is there yet.
 */
package com.bradetia.AMDRT.client.service;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.WSResult;
import com.bradetia.IMDRT.data.entity.FileData;
import com.bradetia.IMDRT.data.object.EventsWSParam;
import com.bradetia.IMDRT.data.object.TweetWSParam;
import com.bradetia.IMDRT.iservice.IWebService;
import com.bradetia.IMDRT.utils.StringUtilis;

import java.io.File;

public class WebService implements IWebService {

	public WebService() {
	}
    
	@Override
	public WSResult reqGetEventsList(EventsWSParam aParam, GlobalController GC) {
		// The parameter object builds the request string from the controller, and it is sent as a
		// GET through reqSendAPIRequest.
		String requestParam = aParam.getRequestParams(GC);
		return this.reqSendAPIRequest(requestParam);
	} 

	@Override
	public WSResult reqSendAPIRequest(String aRequestParam) {
		WSResult wsResp = null;
		AndroidWebService ws = new AndroidWebService();
		WSResult res = ws.doGETRequest(aRequestParam);
		if (res.isSuccess()) {
			// Only the raw body is kept from the transport result. Parsing it sets success, data
			// and error again, so a transport success can still end as isSuccess false.
			wsResp = new WSResult(res.getDataStr());
		} else {
			// This constructor gives the error code 2, which marks a transport failure rather than
			// a server-reported one.
			wsResp = new WSResult(false, res.getErrorMessage());
		}
		return wsResp;
	}

	@Override
	public WSResult reqSendAPIPost(String aData, String aFileName) {
		WSResult wsResp = null;
		AndroidWebService ws = new AndroidWebService();
		WSResult res = ws.doPOSRequest(aData, aFileName);
		if (res.isSuccess()) {
			wsResp = new WSResult(res.getDataStr());
		} else {
			wsResp = new WSResult(false, res.getErrorMessage());
		}
		return wsResp;
	}
    
	@Override
	public boolean downloadFile(FileData aData) {
		boolean ok = false;	
		AndroidWebService ws = new AndroidWebService();
		
		String LocalFileName=AppGlobal.getInstance().getPicturePath(aData.getName(), false);
		
		// An empty local path returns false without trying a download.
		if (!StringUtilis.strIsEmpty(LocalFileName)) {
			File theFile = new File(LocalFileName);
			// An existing file counts as success; it is neither downloaded again nor checked.
			if (theFile.exists()) {
		        System.out.println("-) File allready exists");
				ok = true;
			} else {
				try {
					ws.DownloadFromUrl(aData.getUrl(), LocalFileName);
					ok = true;
				} catch (Exception e) {
					System.out.println("File Download ERROR:"+e.getMessage());
					e.printStackTrace();
					ok = false;
				}
			}
		}
		
		return ok;
	}

	@Override
	public WSResult reqGetTweets(TweetWSParam aParam, GlobalController GC) {
		WSResult wsResp = null;
		AndroidWebService ws = new AndroidWebService();
		
		WSResult res = ws.doGETRequest(aParam.getRequestParams(GC));
		if (res.isSuccess()) {
			// The second argument only selects the Twitter-style parser; its value is ignored.
			wsResp = new WSResult(res.getDataStr(),true);
		} else {
			wsResp = new WSResult(false, res.getErrorMessage());
		}
		return wsResp;
	}

}
