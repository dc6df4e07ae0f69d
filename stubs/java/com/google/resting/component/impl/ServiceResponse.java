// Stands in for the "resting" REST client's com.google.resting.component.impl.ServiceResponse: the
// status and body text of the reply that Resting.post received.
package com.google.resting.component.impl;

public class ServiceResponse {

	private final int statusCode;
	private final String responseString;

	public ServiceResponse(int statusCode, String responseString) {
		this.statusCode = statusCode;
		this.responseString = responseString;
	}

	public String getResponseString() {
		return responseString;
	}

	@Override
	public String toString() {
		return "ServiceResponse[" + statusCode + "] " + responseString;
	}
}
