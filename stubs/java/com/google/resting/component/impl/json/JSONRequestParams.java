// Stands in for the "resting" REST client's com.google.resting.component.impl.json.JSONRequestParams:
// the fields of a request to a service that answers in JSON. Resting.post sends them as an
// application/x-www-form-urlencoded UTF-8 body; a null value is sent empty.
package com.google.resting.component.impl.json;

import com.google.resting.component.RequestParams;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class JSONRequestParams implements RequestParams {

	private final List<String[]> fields = new ArrayList<String[]>();

	public JSONRequestParams() {
	}

	@Override
	public void add(String name, String value) {
		fields.add(new String[] { name, value });
	}

	@Override
	public String toFormBody() {
		StringBuilder body = new StringBuilder();
		for (String[] field : fields) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(field[0], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(field[1] == null ? "" : field[1], StandardCharsets.UTF_8));
		}
		return body.toString();
	}

	@Override
	public String toString() {
		return toFormBody();
	}
}
