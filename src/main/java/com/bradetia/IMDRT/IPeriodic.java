/*
 * Holds only a nested callback type whose onChange takes no arguments.
 */
package com.bradetia.IMDRT;

public interface IPeriodic {
	public interface InternetStatusHandler {
		public void onChange();
	}

}
