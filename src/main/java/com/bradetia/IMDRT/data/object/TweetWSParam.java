package com.bradetia.IMDRT.data.object;

import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.WSParam;
import com.bradetia.IMDRT.utils.URLUTF8Encoder;

public class TweetWSParam extends WSParam {

	private String term;
	private int page;
	private int rpp;

	public TweetWSParam(String url) {
		super(url);
	}

	/**
	 * Passes an empty base URL because getRequestParams builds an absolute search URL without
	 * using the base.
	 */
	public TweetWSParam(String term, int page, int rpp) {
		super("");
		this.term = term;
		this.page = page;
		this.rpp = rpp;
	}

	/**
	 * term is percent-encoded into q and rpp is sent as count. GC is not used.
	 */
	public String getRequestParams(GlobalController GC) {
		StringBuffer result = new StringBuffer(System.getProperty("twitter.search.url", "https://api.twitter.com/1.1/search/tweets.json")).append("?q=")
				.append(URLUTF8Encoder.encode(term))
				.append("&result_type=recent")
				.append("&count=").append(rpp);
		
				/*
				 * Note here you need to encode the query, so that the
				 * string nicely fits within a URI.
				 * 
				 * Percent encoding is another name for URI encoding.
				 */
		return result.toString();
	}
}
