package org.json.me;

/** Stand-in for org.json.me's JSONException. */
public class JSONException extends Exception {
	public JSONException(String message) {
		super(message);
	}
}
