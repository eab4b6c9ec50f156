/*
 * Supplies the device id and platform for the shared IMDRT code: the id comes from
 * TelephonyManager through AppGlobal's context, with debug overrides.
 */
package com.bradetia.AMDRT.client;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bradetia.DebugVars;
import com.bradetia.IMDRT.IDevice;
import com.bradetia.IMDRT.data.object.EnumMDRT;

import java.util.Calendar;

public class Device implements IDevice {

	@Override
	public String getDeviceID() {
		final TelephonyManager tManager = (TelephonyManager) AppGlobal.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String uid = tManager.getDeviceId();
		// The fake id is "ABCD-0000-" plus the current millisecond (0 to 999), so it varies
		// between calls; DEBUG_ID is checked last and wins over both.
		if (DebugVars.i().FAKE_ID && DebugVars.i().DEBUG) {
			uid = "ABCD-0000";
			Calendar cal = Calendar.getInstance();
			uid += "-" + cal.get(Calendar.MILLISECOND);
		}
		if (DebugVars.i().DEBUG_ID) {
			uid = DebugVars.THE_DEBUG_ID;
		}
		return uid;
	}

	@Override
	public int getPlatform() {
		return EnumMDRT.Platforms.Android;
	}

}
