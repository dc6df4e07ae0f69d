// Stands in for xUtils 2's com.lidroid.xutils.http.RequestParams: the body fields of a POST, sent
// by HttpUtils as an application/x-www-form-urlencoded body in the given charset (UTF-8 by default).
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final String charset;
	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	/**
	 * Only text body fields exist here; the xUtils class also takes query-string parameters,
	 * headers and files.
	 */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public String getCharset() {
		return charset;
	}

	/** The fields as name=value pairs joined by '&', each part URL-encoded; a null value is sent empty. */
	public String toFormBody() throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		for (String[] param : bodyParams) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param[0], charset)).append('=')
					.append(URLEncoder.encode(param[1] == null ? "" : param[1], charset));
		}
		return body.toString();
	}
}
