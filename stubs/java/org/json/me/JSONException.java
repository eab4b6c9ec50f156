/*
 * Stand-in for the Java ME JSON library (json-me), which no registry serves: only the members the
 * app calls. Parsing is handed on to Android's own org.json.
 */
package org.json.me;

/**
 * Checked, as in json-me: the app catches it around the throwing getters.
 */
public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}
}
