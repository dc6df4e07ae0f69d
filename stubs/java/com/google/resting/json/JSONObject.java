// Stands in for the "resting" REST client's com.google.resting.json.JSONObject: a JSON object
// built with put() or parsed from text, read with getString(); it keeps the fields in an
// org.json.JSONObject.
package com.google.resting.json;

public class JSONObject {

	private final org.json.JSONObject fields;

	public JSONObject() {
		fields = new org.json.JSONObject();
	}

	public JSONObject(String text) throws JSONException {
		try {
			fields = new org.json.JSONObject(text);
		} catch (org.json.JSONException | NullPointerException e) {
			throw new JSONException(String.valueOf(e.getMessage()));
		}
	}

	public String getString(String key) throws JSONException {
		try {
			return fields.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONObject put(String key, Object value) throws JSONException {
		try {
			fields.put(key, value);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	@Override
	public String toString() {
		return fields.toString();
	}
}
