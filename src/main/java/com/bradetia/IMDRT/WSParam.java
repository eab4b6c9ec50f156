/*
 * Holds a base URL for web-service requests. It returns that URL with a trailing slash for GET and
 * builds a query fragment from the current time and an identity hash.
 */
package com.bradetia.IMDRT;

public class WSParam {

	public static final String THEURL = "{{THEURL}}";
	private String url = "";

	protected static final String version = "1.0";

	public WSParam(String aURL) {
		setUrl(aURL);
	}

	public static String newUUID() {
		String ret = new StringBuffer(String.valueOf(System
				.currentTimeMillis())).toString();
		ret = new StringBuffer(ret).append("-")
				.append(String.valueOf(System.identityHashCode(ret))).toString();
		return "&UUID=" + ret;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlPOST() {
		return "{{THEURL}}";
	}

	public String getUrlGET() {
		// Adds a slash only when missing: "api" becomes "api/", while "api/" is returned as is.
		if (!url.endsWith("/")) {
			return new StringBuffer(url).append("/").toString();
		} else {
			return url;
		}
	}

}
