package com.ixberix.vidasana.utils.net;

import android.os.AsyncTask;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.utils.Delegate;
import com.ixberix.vidasana.utils.Pair;
import com.ixberix.vidasana.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the cloud server, whose base address is the cloud_url setting. It logs in with an
 * OAuth password grant and keeps the token for the process.
 */
public class CloudClient {

	/**
	 * Milliseconds, used for both the connect and the read timeout: 30000 gives 30 s each.
	 */
	private static final int TIMEOUT = 30000;

	private static String login;
	private static String password;
	private static String accessToken;

	/**
	 * Sets the credentials of the next requests and drops the token of the previous ones. No
	 * network access: the token is fetched by getAccessToken.
	 */
	public static void init(String login, String password) {
		CloudClient.login = login;
		CloudClient.password = password;
		accessToken = null;
	}

	/**
	 * The access token for the current credentials, fetched once (POST oauth/token) and then
	 * cached; null when the login fails.
	 */
	public static String getAccessToken() {
		// A cached token is returned without a request. With no login set, the result is null and
		// nothing is sent.
		if (accessToken != null || login == null)
			return accessToken;
		ArrayList<Pair<String, Object>> params = new ArrayList<Pair<String, Object>>();
		params.add(new Pair<String, Object>("grant_type", "password"));
		params.add(new Pair<String, Object>("username", login));
		params.add(new Pair<String, Object>("password", password));
		try {
			CharArrayWriter out = new CharArrayWriter();
			// A non-2xx answer caches nothing, so the next call tries the login again.
			if (!makeRequest("POST", "oauth/token", params, out))
				return null;
			JSONObject res = new JSONObject(out.toString());
			// A JSON null or missing token leaves the cache empty; a later call logs in again.
			accessToken = res.isNull("access_token") ? null : res.getString("access_token");
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
		return accessToken;
	}

	/**
	 * Blocking request to the cloud (a path) or to an absolute url. GET parameters go into the
	 * query as given (callers encode values that need it); other methods send them form-encoded.
	 * The body is written to out whatever the status.
	 *
	 * @return true when the server answered 2xx
	 */
	public static boolean makeRequest(String httpMethod, String path, List<Pair<String, Object>> params, Writer out)
			throws IOException {
		int code = send(httpMethod, path, params, out);
		return code >= 200 && code < 300;
	}

	/** Asynchronous GET with the access token; the delegate is called on the UI thread. */
	public static void get(String path, List<Pair<String, Object>> params, Writer out, Delegate d) {
		requestAsync("GET", path, params, out, d);
	}

	/** Asynchronous PUT with the access token; the delegate is called on the UI thread. */
	public static void put(String path, List<Pair<String, Object>> params, Writer out, Delegate d) {
		requestAsync("PUT", path, params, out, d);
	}

	/** Asynchronous POST with the access token; the delegate is called on the UI thread. */
	public static void post(String path, List<Pair<String, Object>> params, Writer out, Delegate d) {
		requestAsync("POST", path, params, out, d);
	}

	/**
	 * Blocking form post to a payment gateway (no access token). The delegate gets the reply on
	 * the calling thread.
	 */
	public static void postAuthorize(String url, List<Pair<String, Object>> params, Writer out, Delegate d) {
		try {
			CharArrayWriter body = new CharArrayWriter();
			int code = send("POST", url, params, body);
			// The body reaches out before the delegate runs, on success and on error alike.
			copy(body, out);
			if (code >= 200 && code < 300)
				d.onSuccess(url, body.toString());
			else
				d.onError(url, new IOException("HTTP " + code));
		} catch (IOException e) {
			d.onError(url, e);
		}
	}

	private static void requestAsync(final String method, final String path, final List<Pair<String, Object>> params,
			final Writer out, final Delegate d) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Object result;
				try {
					List<Pair<String, Object>> all = new ArrayList<Pair<String, Object>>();
					if (params != null)
						all.addAll(params);
					// The token travels as an ordinary parameter: in the query for GET, in the
					// form body otherwise. When the login fails, the request still goes, without
					// it.
					String token = getAccessToken();
					if (token != null)
						all.add(new Pair<String, Object>("access_token", token));
					CharArrayWriter body = new CharArrayWriter();
					int code = send(method, path, all, body);
					copy(body, out);
					// A non-2xx status becomes an exception carrying status and body, e.g. "HTTP
					// 404: ...", so the delegate gets it through onError.
					result = code >= 200 && code < 300 ? body.toString()
							: new IOException("HTTP " + code + ": " + body.toString());
				} catch (IOException e) {
					result = e;
				}
				final Object r = result;
				Utils.getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (r instanceof Exception)
							d.onError(path, (Exception) r);
						else
							d.onSuccess(path, r);
					}
				});
			}
		});
	}

	/** The cloud address of a path, or the path itself when it is an absolute url. */
	private static String url(String path) {
		if (path.startsWith("http://") || path.startsWith("https://"))
			return path;
		String base = Utils.getContext().getString(R.string.cloud_url);
		while (base.endsWith("/"))
			base = base.substring(0, base.length() - 1);
		while (path.startsWith("/"))
			path = path.substring(1);
		return base + "/" + path;
	}

	private static int send(String method, String path, List<Pair<String, Object>> params, Writer out)
			throws IOException {
		// Only GET puts parameters in the query; every other method sends a form body, even an
		// empty one.
		boolean inQuery = method.equals("GET");
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Pair<String, Object> p : params) {
				if (query.length() > 0)
					query.append('&');
				String value = String.valueOf(p.getSecond());
				// Names are never encoded. GET values go in raw; form values are URL-encoded here.
				query.append(p.getFirst()).append('=').append(inQuery ? value : URLEncoder.encode(value, "UTF-8"));
			}
		}
		String address = url(path);
		if (inQuery && query.length() > 0)
			address += (address.indexOf('?') < 0 ? "?" : "&") + query;
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if (!inQuery) {
				byte[] body = query.toString().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The exact UTF-8 byte count must be fixed before the output stream opens.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			int code = conn.getResponseCode();
			// getInputStream throws for 4xx and 5xx, so the error stream is read there; it can be
			// null when there is no body.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				Reader reader = new InputStreamReader(in, "UTF-8");
				char[] buf = new char[4096];
				int n;
				while ((n = reader.read(buf)) > 0)
					out.write(buf, 0, n);
				reader.close();
			}
			out.flush();
			return code;
		} finally {
			// Releases the connection even when writing or reading throws.
			conn.disconnect();
		}
	}

	private static void copy(CharArrayWriter body, Writer out) throws IOException {
		body.writeTo(out);
		out.flush();
	}
}
