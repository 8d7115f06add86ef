/*
 * Runs an HttpRequest: it adds the config's headers and any extra headers to the request, lets the
 * request open and configure its HttpURLConnection, writes the body for POST, and wraps the
 * connection in an HttpResponseImpl. Extra headers accumulate across addExtraHeaders calls and are
 * added to the request on every execute.
 */
package com.netease.urs.android.http;

import com.netease.urs.android.http.message.HttpResponseImpl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Http 请求执行者
 * 
 * 
 */
public class HttpExecutor {
	private HttpConfig config = new HttpConfig();
	private List<Header> extraHeaders;

	/**
	 * Empty constructor
	 */
	public HttpExecutor() {
		super();
	}

	/**
	 * Constructor
	 */
	public HttpExecutor(HttpConfig config) {
		super();
		this.config = config;
	}

	/**
	 * 
	 * @param headers
	 * @return this
	 */
	public HttpExecutor addExtraHeaders(List<Header> headers) {
		if (headers != null) {
			if (this.extraHeaders == null) {
				this.extraHeaders = new ArrayList<Header>(10);
			}
			this.extraHeaders.addAll(headers);
		}
		return this;
	}

	public void close() {
	}

	/**
	 * 发出请求并返回结果
	 * 
	 * @param request
	 * @return response
	 * @throws IOException
	 */

	public HttpResponse execute(HttpRequest request) throws IOException {
		if (config != null && config.getHeaders() != null) {
			request.addHeaders(config.getHeaders());
		}
		// A null extraHeaders list is ignored by addHeaders.
		request.addHeaders(extraHeaders);
		HttpURLConnection connection = request.getHttpConnection(config);

		if (request.getMethod() == HttpMethod.POST) {
			// Only POST requests write a body; the entity, if any, is streamed into the
			// connection's output stream.
			request.flush(connection.getOutputStream());
		}
		return new HttpResponseImpl(connection);
	}

	public HttpConfig getConfig() {
		return config;
	}

	public void setConfig(HttpConfig config) {
		this.config = config;
	}

}
