/*
 * Stand-in for the Java ME JSON library (json-me), which no registry serves: only the members the
 * app calls. Parsing is handed on to Android's own org.json; nested objects and arrays come back
 * as org.json.me types, since the app tests them with instanceof.
 */
package org.json.me;

public class JSONObject {

	private final org.json.JSONObject json;

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	public JSONObject(String source) throws JSONException {
		try {
			json = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	static Object wrap(Object value) {
		if (value instanceof org.json.JSONObject) {
			return new JSONObject((org.json.JSONObject) value);
		}
		if (value instanceof org.json.JSONArray) {
			return new JSONArray((org.json.JSONArray) value);
		}
		return value;
	}

	public Object get(String key) throws JSONException {
		try {
			return wrap(json.get(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		try {
			return new JSONArray(json.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		try {
			return new JSONObject(json.getJSONObject(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public boolean has(String key) {
		return json.has(key);
	}

	public boolean optBoolean(String key) {
		return json.optBoolean(key);
	}

	public int optInt(String key) {
		return json.optInt(key);
	}

	public int optInt(String key, int defaultValue) {
		return json.optInt(key, defaultValue);
	}

	public long optLong(String key, long defaultValue) {
		return json.optLong(key, defaultValue);
	}

	public String optString(String key) {
		return json.optString(key);
	}

	public String optString(String key, String defaultValue) {
		return json.optString(key, defaultValue);
	}

	public JSONObject optJSONObject(String key) {
		org.json.JSONObject value = json.optJSONObject(key);
		return value == null ? null : new JSONObject(value);
	}
}
