// Stands in for the "resting" REST client's com.google.resting.component.RequestParams: the
// fields that Resting.post sends.
package com.google.resting.component;

public interface RequestParams {

	void add(String name, String value);

	/** The fields as an application/x-www-form-urlencoded body. */
	String toFormBody();
}
