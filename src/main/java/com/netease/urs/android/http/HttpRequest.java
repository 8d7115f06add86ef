/*
 * Abstract base for an HTTP request: subclasses give the method and, by overriding getEntity, an
 * optional body. getHttpConnection checks the URL scheme, opens an HttpURLConnection, sets the
 * method, applies HttpConfig settings, copies every header into request properties and can print
 * them. The opened connection is kept in conn, which printHeaders reads, so printing works only
 * after getHttpConnection. flush then writes the entity to the connection's output stream.
 */
package com.netease.urs.android.http;

import com.netease.urs.android.http.message.AbstractHttpMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * 定义HTTP 请求
 * 
 * 
 */
public abstract class HttpRequest extends AbstractHttpMessage implements
		HttpConnect {
	/**
	 * Headers print only when both this flag and the config's print setting are true.
	 */
	private boolean printHeaders = true;
	private URL url;

	/**
	 * 构建HttpRequest实体
	 */
	public HttpRequest() {
	}

	/**
	 * 构建HttpRequest实体
	 * 
	 * @param url
	 * @throws MalformedURLException
	 */

	public HttpRequest(String url) throws MalformedURLException {
		this.url = new URL(url);
	}

	/**
	 * 构建HttpRequest实体
	 * 
	 * @param url
	 */

	public HttpRequest(URL url) {
		this.url = url;
	}

	@Override
	public void abort() throws UnsupportedOperationException {
	}

	public void addHeaders(List<Header> headers) {
		if (headers != null) {
			for (Iterator<Header> it = headers.iterator(); it.hasNext();) {
				Header header = it.next();
				addHeader(header);
			}
		}
	}

	protected void applyHttpConfig(HttpURLConnection connection,
			HttpConfig config) {
		// A null config leaves the connection at its defaults; getHttpConnection never passes null
		// here.
		if (config != null) {
			// Only this connection follows or refuses redirects; the process-wide default stays.
			connection.setInstanceFollowRedirects(config.isFollowRedirects());
			connection.setConnectTimeout(config.getConnectTimeout());
			connection.setReadTimeout(config.getReadTimeout());
			connection.setUseCaches(config.isUseCaches());
			// A custom trust manager only affects https connections. A new TLS SSLContext is built
			// for each connection, with no key managers and default randomness.
			if (connection instanceof HttpsURLConnection) {
				if (config.getTrustManager() != null) {
					HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
					try {
						SSLContext context = SSLContext.getInstance("TLS");
						context.init(null, new TrustManager[] { config.getTrustManager() },
								null);
						httpsConnection.setSSLSocketFactory(context
								.getSocketFactory());
					} catch (NoSuchAlgorithmException e) {
						// The checked exceptions are wrapped in HttpSslException, which this
						// method does not declare.
						throw new HttpSslException(e);
					} catch (KeyManagementException e) {
						throw new HttpSslException(e);
					}
				}
			}
			if (config.isKeepAlive()) {
				// addRequestProperty appends, but the header loop in getHttpConnection uses
				// setRequestProperty, so a Connection header in the request replaces this value.
				connection.addRequestProperty("Connection", "keep-alive");
			}
		}
	}

	private HttpURLConnection conn;

	public HttpRequest enableHeaderPrint() {
		this.printHeaders = true;
		return this;
	}

	public void flush(OutputStream connection) throws IOException {
		if (getEntity() != null) {
			getEntity().writeTo(connection);
		}
	}

	/**
	 * A null entity means no body, so flush writes nothing.
	 */
	public HttpEntity getEntity() {
		return null;
	}

	/**
	 * 
	 * @param config
	 * @return HttpURLConnection
	 * @throws IOException
	 */
	@Override
	public HttpURLConnection getHttpConnection(HttpConfig config)
			throws IOException {
		if (url == null)
			throw new HttpRequestException("url is empty");

		if (config == null) {
			config = new HttpConfig();
		}
		String schema = null;
		try {
			// toURI can reject a URL that URL itself accepted, such as one with a space in its
			// path, and that becomes an HttpRequestException.
			schema = this.url.toURI().getScheme();
		} catch (URISyntaxException e) {
			throw new HttpRequestException("url is invalid:" + url, e);
		}
		if ("https".equalsIgnoreCase(schema)) {
			this.conn = (HttpsURLConnection) url.openConnection();
		} else if ("http".equalsIgnoreCase(schema)) {
			this.conn = (HttpURLConnection) url.openConnection();
		} else {
			throw new UnsupportedOperationException("Unsupported http scheme:"
					+ url);
		}
		// The method must be set before the connection connects; nothing here connects yet.
		this.conn.setRequestMethod(this.getMethod().name);
		applyHttpConfig(conn, config);
		List<Header> headers = getAllHeaders();
		if (headers != null) {
			for (Iterator<Header> it = headers.iterator(); it.hasNext();) {
				Header h = it.next();
				this.conn.setRequestProperty(h.getName(), h.getValue());
			}
		}
		if (config.isPrintHeaders()) {
			printHeaders();
		}
		return this.conn;
	}

	@Override
	public abstract HttpMethod getMethod();

	@Override
	public URL getURL() {
		return url;
	}

	@Override
	public boolean isAborted() {
		return false;
	}

	void printHeaders() {
		if (this.printHeaders) {
			// Each value is a list, so a line prints as Connection=[keep-alive].
			Map<String, List<String>> map = this.conn.getRequestProperties();
			if (map == null) {
				System.out.println("No Request Headers");
			} else {
				Set<Entry<String, List<String>>> entrys = map.entrySet();
				StringBuilder sb = new StringBuilder();
				for (Iterator<Entry<String, List<String>>> it = entrys
						.iterator(); it.hasNext();) {
					Entry<String, List<String>> entry = it.next();
					sb.append(entry.getKey())
							.append("=")
							.append(entry.getValue() == null ? "" : entry
									.getValue()).append("\n");
				}
				System.out.println(sb.toString());
			}
		}
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setURL(URL url) {
		this.url = url;
	}

	/**
	 * Return URL
	 */
	@Override
	public String toString() {
		return ("[" + this.getMethod() + "]" + this.url);
	}

}
