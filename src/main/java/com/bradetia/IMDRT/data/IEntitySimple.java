/*
 * Contract for entities filled either from a cursor row or from a JSON object.
 */
package com.bradetia.IMDRT.data;

import com.bradetia.IMDRT.iservice.ICursor;

import org.json.me.JSONObject;

public interface IEntitySimple {	
	public void inflateFromCursor(ICursor cu);	
	public void inflateJSON(JSONObject json);
}
