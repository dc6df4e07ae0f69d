// Stands in for the "resting" REST client's com.google.resting.json.JSONException: thrown by its
// JSONObject for text that is not a JSON object or a missing key.
package com.google.resting.json;

public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}
}
