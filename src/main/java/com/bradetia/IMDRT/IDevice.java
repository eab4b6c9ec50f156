/*
 * Lets shared code ask the platform for a platform code and a device identifier.
 */
package com.bradetia.IMDRT;

public interface IDevice {
 	abstract public int getPlatform();
 	abstract public String getDeviceID();
	
}
