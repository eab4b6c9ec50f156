/*
 * Stand-in for the Java ME JSON library (json-me), which no registry serves: only the members the
 * app calls, handed on to Android's own org.json.
 */
package org.json.me;

public class JSONArray {

	private final org.json.JSONArray array;

	JSONArray(org.json.JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(array.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}
}
