/*
 * Builds GET URLs for the app version check and the profile lookup by appending an endpoint and
 * query to getUrlGET(). The version value is inherited from WSParam.
 */
package com.bradetia.IMDRT.data.object;

import com.bradetia.IMDRT.WSParam;

public class SystemWSParam extends WSParam {

	public SystemWSParam(String url){
		super(url);
	}
	
	/**
	 * platformType is appended as given; EnumMDRT.Platforms defines such codes.
	 */
	public String getRequestParamsAppVersion(int platformType) {
		return new StringBuffer(String.valueOf(getUrlGET()))
				.append("RetrieveAppVersion")
				.append("?Version=")
				.append(version)
				.append("&Platform=")
				.append(platformType).toString();
	}
	
	public String getRequestParamsProfile(String deviceID) {
		return new StringBuffer(String.valueOf(getUrlGET()))
				.append("Profile")
				.append("?device=")
				.append(deviceID).toString();
	}
}
