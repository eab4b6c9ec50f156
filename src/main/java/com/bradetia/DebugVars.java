/*
 * Holds build-profile flags in one lazily created instance reached through i(). The constructor
 * chooses a profile from SPX: "P" sets production values, and "S" sets staging values with output
 * logging. A date match against debug_diena then turns on debug mode and the staging URL,
 * overriding either profile because that check runs last.
 */
package com.bradetia;

import com.bradetia.IMDRT.utils.DateUtils;
import com.bradetia.IMDRT.utils.StringUtilis;

public class DebugVars {
	static final String SPX = "P";

	public static final String releaseNumber = "13.05.29.08.48";
	static final String debug_diena = "2014.09.10" + "xxx";

    public static final String THE_DEBUG_ID = "00000000-0000-1000-8000-001B63ABB5FB";
    public static final String MAGIC_WORD_DEBUG = "dbgmode -s";

	static boolean Y = true;
	/**
	 * N is evaluated from Y during static initialization, so it is false.
	 */
	static boolean N = !Y;

	// PROD 
	public boolean RELEASE = Y;
	public boolean STAGING_URL = N;

	public boolean LOG_OUTPUT = N;
	public boolean LOG_REQUESTS = N;

	public boolean DEBUG = N;
	public boolean FAKE_ID = N;
	public boolean DEBUG_ID = N;
	public boolean NO_ID = N;
	public boolean DEBUG_SP = N;
	
	public boolean SIM_DB_ERR = N;
	
	private static DebugVars debugVars;

	public static DebugVars i() {
		if (debugVars == null) {
			debugVars = new DebugVars();
		}
		return debugVars;
	}

	public DebugVars() {
		
		if (StringUtilis.strEqual(SPX, "P")) {
			RELEASE = Y;
			STAGING_URL = N;
			
			LOG_OUTPUT = N;	LOG_REQUESTS = N;
			
			DEBUG = N;
			FAKE_ID = N;
			DEBUG_ID=N;
			NO_ID = N;
			
			DEBUG_SP = N;
			
			SIM_DB_ERR = N;
		}
		
		if (StringUtilis.strEqual(SPX, "S")) {
			RELEASE = N;
			STAGING_URL = Y;
			
			LOG_OUTPUT = Y;
			LOG_REQUESTS = N;
			
			DEBUG = N;
			FAKE_ID = N;
			DEBUG_ID = N;
			NO_ID = N;

			DEBUG_SP=N;
			
			SIM_DB_ERR = N;
		}

		// debug settings are switched on only on the debug day
		if (StringUtilis.strEqual(DateUtils.getNowDateStr(), debug_diena)) {
			RELEASE = N;
			STAGING_URL = Y;
			
			LOG_OUTPUT = Y;
			LOG_REQUESTS = N;
			
			DEBUG = Y;
			FAKE_ID = N;
			DEBUG_ID=N;
			NO_ID = N;
			
			DEBUG_SP = N;
			
			SIM_DB_ERR = N;
		}
	}
}
