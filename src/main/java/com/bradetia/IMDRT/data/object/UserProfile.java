package com.bradetia.IMDRT.data.object;

/**
 * The user's profile as entered on the profile screen or kept in the preferences. It has no table
 * and no JSON form; EventsWSParam.postProfile turns it into request parameters. Every field starts
 * as "", so an unset value is never encoded or stored as null.
 */
public class UserProfile {

	private String firstName = "";
	private String lastName = "";
	private String MDRTID = "";
	private String deviceID = "";

	public UserProfile() {
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMDRTID() {
		return MDRTID;
	}

	public void setMDRTID(String MDRTID) {
		this.MDRTID = MDRTID;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
}
