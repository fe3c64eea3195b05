/*
 * Client for the service's HTTP API, used through one lazily created shared instance that holds a
 * single HTTP client, cookie store and context. Each call builds a request on the host URL, adds
 * the session cookie, executes the request, reads the body as text, parses it as JSON and fills a
 * response object. authenticate posts the credentials and reads from the store the session cookie
 * the server set; setSessionCookie(String) installs a known session for later calls. The GET
 * methods parse any status except the 404 that getSpot and getRedditor handle, while authenticate
 * and the write methods throw HttpException on anything but 200.
 */
package com.drarivan.service;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class DrariVanService {

	/**
	 * Name of the cookie that carries the login session; it is looked up after authenticate and
	 * sent on requests once it is set.
	 */
	public static final String SESSION_COOKIE = "dmap_session";
	protected String hostUrl;
	protected DefaultHttpClient httpClient;
	/**
	 * Shared by the client and httpContext, so cookies the server sets, including the session
	 * cookie at login, are kept here and sent back on later requests.
	 */
	protected CookieStore cookieStore;
	/**
	 * Session value that setSessionCookie(HttpRequestBase) writes into an explicit Cookie header;
	 * while it is null, no header is added.
	 */
	protected String sessionCookie;
	protected HttpContext httpContext;
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	protected static DrariVanService instance;

	protected DrariVanService() {
		// The drarivan.host system property, when set, replaces the default; each method appends
		// its path, such as /spot/all, to this value.
		hostUrl = System.getProperty("drarivan.host", "https://api.example");

		Log.d("DrariVan", "Host URL: " + hostUrl);

		httpClient = HttpsUtil.getHttpClient();
		cookieStore = new BasicCookieStore();
		httpContext = new BasicHttpContext();
		// The same store is set on the context passed to each execute call and on the client
		// itself, so cookies are kept whichever of the two the client consults.
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

		httpClient.setCookieStore(cookieStore);
	}

	public static DrariVanService getInstance() {
		if (instance == null)
			instance = new DrariVanService();
		return instance;
	}

	public void setSessionCookie(String sessionCookie) {
		// Clearing first removes every stored cookie, not just the session cookie; a null argument
		// therefore leaves the store empty and also stops setSessionCookie(HttpRequestBase) from
		// adding a header.
		cookieStore.clear();
		this.sessionCookie = sessionCookie;

		if (sessionCookie != null)
			cookieStore.addCookie(new BasicClientCookie(SESSION_COOKIE, sessionCookie));
	}

	/**
	 * Returns the first stored cookie named SESSION_COOKIE, or null when the store holds none.
	 */
	protected Cookie getSessionCookie() {
		List<Cookie> cookies = cookieStore.getCookies();

		for (int i = 0; i < cookies.size(); i++) {
			Cookie c = cookies.get(i);

			if (c.getName().equals(SESSION_COOKIE))
				return c;
		}

		return null;
	}

	/**
	 * Adds the session as an explicit header alongside whatever cookies the store sends; a null
	 * request or an unset session adds nothing.
	 */
	protected void setSessionCookie(HttpRequestBase request) {
		if (request != null && sessionCookie != null)
			request.addHeader("Cookie", SESSION_COOKIE + "=" + sessionCookie);
	}

	public GetRedditorLocationResponse getRedditors() throws Exception {

		HttpGet get = new HttpGet(hostUrl + "/redditor");
		setSessionCookie(get);

		// The status code is not inspected: any body is parsed, and a body that is not a JSON
		// object makes the JSONObject constructor throw JSONException to the caller.
		HttpResponse response = httpClient.execute(get, httpContext);
		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();

		String message = HttpsUtil.readUntilEnd(in);
		JSONObject jsonResponse = new JSONObject(message);

		GetRedditorLocationResponse getRed = new GetRedditorLocationResponse();
		getRed.parseJSONObject(jsonResponse);

		return getRed;
	}

	/**
	 * Same flow as getRedditors, reading spot locations from /spot/all.
	 */
	public GetSpotLocationResponse getSpots() throws Exception {
		HttpGet get = new HttpGet(hostUrl + "/spot/all");
		setSessionCookie(get);

		HttpResponse response = httpClient.execute(get, httpContext);
		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();

		String message = HttpsUtil.readUntilEnd(in);
		JSONObject jsonResponse = new JSONObject(message);

		GetSpotLocationResponse res = new GetSpotLocationResponse();
		res.parseJSONObject(jsonResponse);

		return res;
	}

	/**
	 * /spot/mine is parsed exactly like /spot/all, because GetMySpotLocationResponse adds nothing
	 * to GetSpotLocationResponse.
	 */
	public GetMySpotLocationResponse getMySpots() throws Exception {
		HttpGet get = new HttpGet(hostUrl + "/spot/mine");
		setSessionCookie(get);

		HttpResponse response = httpClient.execute(get, httpContext);
		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();

		String message = HttpsUtil.readUntilEnd(in);
		JSONObject jsonResponse = new JSONObject(message);

		GetMySpotLocationResponse res = new GetMySpotLocationResponse();
		res.parseJSONObject(jsonResponse);

		return res;
	}

	/**
	 * Returns null when the server answers 404 and otherwise parses the body as the spot; for
	 * example, spotId 42 requests /spot/42.
	 */
	public GetSpotResponse getSpot(long spotId) throws Exception {
		HttpGet get = new HttpGet(hostUrl + "/spot/" + spotId);
		setSessionCookie(get);

		HttpResponse response = httpClient.execute(get, httpContext);
		// A 404 means the spot does not exist
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
			// Consuming the unread body releases the connection back to the shared client before
			// null is returned.
			response.getEntity().consumeContent();
			return null;
		} else {
			HttpEntity entity = response.getEntity();
			InputStream in = entity.getContent();

			String message = HttpsUtil.readUntilEnd(in);
			JSONObject jsonResponse = new JSONObject(message);

			GetSpotResponse getSpotResponse = new GetSpotResponse();
			getSpotResponse.parseJSONObject(jsonResponse);
			return getSpotResponse;
		}
	}

	public GetRedditorResponse getRedditor(String username) throws Exception {
		// The username goes into the path as given, so bob requests /redditor/bob.
		HttpGet get = new HttpGet(hostUrl + "/redditor/" + username);
		setSessionCookie(get);

		HttpResponse response = httpClient.execute(get, httpContext);
		// A 404 means the redditor does not exist
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
			response.getEntity().consumeContent();
			return null;
		} else {
			HttpEntity entity = response.getEntity();
			InputStream in = entity.getContent();

			String message = HttpsUtil.readUntilEnd(in);
			JSONObject jsonResponse = new JSONObject(message);

			GetRedditorResponse r = new GetRedditorResponse();
			r.parseJSONObject(jsonResponse);
			return r;
		}
	}

	public GetSpotCommentsResponse getSpotComments(long spotId) throws Exception {
		// With spotId 7 this requests /spot/7/comments, and the reply is parsed whatever its
		// status.
		HttpGet get = new HttpGet(hostUrl + "/spot/" + spotId + "/comments");
		setSessionCookie(get);

		HttpResponse response = httpClient.execute(get, httpContext);
		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();

		String message = HttpsUtil.readUntilEnd(in);
		JSONObject jsonResponse = new JSONObject(message);

		GetSpotCommentsResponse comm = new GetSpotCommentsResponse();
		comm.parseJSONObject(jsonResponse);

		return comm;
	}

	public GetSpotVisitsResponse getSpotVisits(long spotId) throws Exception {
		HttpGet get = new HttpGet(hostUrl + "/spot/" + spotId + "/visits");
		setSessionCookie(get);

		HttpResponse response = httpClient.execute(get, httpContext);
		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();

		String message = HttpsUtil.readUntilEnd(in);
		JSONObject jsonResponse = new JSONObject(message);

		GetSpotVisitsResponse res = new GetSpotVisitsResponse();
		res.parseJSONObject(jsonResponse);

		return res;
	}

	public AuthenticationResponse authenticate(AuthenticationRequest request) throws ClientProtocolException,
			IOException, HttpException, JSONException {
		// Posts the username and password as a URL-encoded form and asks for JSON; the body is
		// read and logged before the status check, so a non-200 reply is still read and logged
		// before HttpException is thrown.
		HttpPost post = new HttpPost(hostUrl + "/login/authenticate");

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("username", request.getUsername()));
		parameters.add(new BasicNameValuePair("password", request.getPassword()));

		post.setEntity(new UrlEncodedFormEntity(parameters));

		post.addHeader("Accept", "application/json");

		HttpResponse response = httpClient.execute(post, httpContext);
		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();

		String message = HttpsUtil.readUntilEnd(in);

		Log.d("DrariVan", message);

		StatusLine statusLine = response.getStatusLine();

		if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpException("Received " + statusLine.getStatusCode() + " from server.");
		}

		JSONObject jsonResponse = new JSONObject(message);
		AuthenticationResponse auth = new AuthenticationResponse();
		auth.parseJSONObject(jsonResponse);

		// Take the session cookie the server set during login
		List<Cookie> cookies = cookieStore.getCookies();
		// This only copies the value onto the returned response. The store already holds the
		// cookie for later calls, but the sessionCookie field stays as it was until
		// setSessionCookie(String) is called. If several cookies match, the last one wins; if none
		// matches, the response's cookie is left unchanged.
		for (int i = 0; i < cookies.size(); i++) {
			Cookie c = cookies.get(i);
			if (c.getName().equals(SESSION_COOKIE)) {
				auth.setSessionCookie(c.getValue());
			}
		}

		Log.d("DrariVan", auth.getStatus());
		Log.d("DrariVan", String.valueOf(auth.getStatus().equals("error")));
		Log.d("DrariVan", auth.getMessage() == null ? "null" : auth.getMessage());
		Log.d("DrariVan", auth.getUsername() == null ? "null" : auth.getUsername());
		// Logs only whether a session cookie was found, never its value.
		Log.d("DrariVan", auth.getSessionCookie() == null ? "null" : "<session cookie set>");

		return auth;
	}

	/**
	 * Sends the spot's JSON as UTF-8 bytes, reads the reply body, and parses it only when the
	 * status is 200.
	 */
	public SaveSpotResponse saveSpot(Spot spot) throws JSONException, ClientProtocolException, IOException, HttpException {
		HttpPost post = new HttpPost(hostUrl + "/spot");
		setSessionCookie(post);

		byte[] bytes = spot.toJSONObject().toString().getBytes("UTF8");
		ByteArrayEntity arrayEntity = new ByteArrayEntity(bytes);
		post.setEntity(arrayEntity);
		HttpResponse response = httpClient.execute(post, httpContext);
		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();

		String message = HttpsUtil.readUntilEnd(in);
		StatusLine statusLine = response.getStatusLine();

		if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpException("Received " + statusLine.getStatusCode() + " from server.");
		}

		JSONObject jsonResponse = new JSONObject(message);
		SaveSpotResponse saveSpotResponse = new SaveSpotResponse();
		saveSpotResponse.parseJSONObject(jsonResponse);

		return saveSpotResponse;
	}

	/**
	 * Only status and message come back, and they are parsed into the base response type.
	 */
	public DrariVanResponse deleteSpot(long spotId) throws ClientProtocolException, IOException,
			HttpException, JSONException {
		HttpDelete delete = new HttpDelete(hostUrl + "/spot/" + spotId);
		setSessionCookie(delete);
		HttpResponse response = httpClient.execute(delete, httpContext);

		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();

		String message = HttpsUtil.readUntilEnd(in);
		StatusLine statusLine = response.getStatusLine();

		if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpException("Received " + statusLine.getStatusCode() + " from server.");
		}

		JSONObject jsonResponse = new JSONObject(message);

		DrariVanResponse serviceResponse = new DrariVanResponse();
		serviceResponse.parseJSONObject(jsonResponse);

		return serviceResponse;
	}

	public SaveSpotCommentResponse saveSpotComment(SpotComment spotComment)
			throws JSONException, ClientProtocolException, IOException, HttpException {
		// The path takes its id from spotComment.getSpot(), so the comment must refer to its spot
		// before it is saved; a spot of 12 posts to /spot/12/comments.
		HttpPost post = new HttpPost(hostUrl + "/spot/" + spotComment.getSpot() + "/comments");
		setSessionCookie(post);

		byte[] bytes = spotComment.toJSONObject().toString().getBytes("UTF8");
		ByteArrayEntity arrayEntity = new ByteArrayEntity(bytes);
		post.setEntity(arrayEntity);
		HttpResponse response = httpClient.execute(post, httpContext);
		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();

		String message = HttpsUtil.readUntilEnd(in);
		StatusLine statusLine = response.getStatusLine();

		if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpException("Received " + statusLine.getStatusCode() + " from server.");
		}

		JSONObject jsonResponse = new JSONObject(message);
		SaveSpotCommentResponse saveSpotCommentResponse = new SaveSpotCommentResponse();
		saveSpotCommentResponse.parseJSONObject(jsonResponse);

		return saveSpotCommentResponse;
	}

	public DrariVanResponse deleteSpotComment(long spotId, long spotCommentId) throws ClientProtocolException,
			IOException, HttpException, JSONException {
		// Both ids go into the path: spot 3 and comment 9 give /spot/3/comments/9.
		HttpDelete delete = new HttpDelete(hostUrl + "/spot/" + spotId + "/comments/" + spotCommentId);
		setSessionCookie(delete);
		HttpResponse response = httpClient.execute(delete, httpContext);

		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();

		String message = HttpsUtil.readUntilEnd(in);
		StatusLine statusLine = response.getStatusLine();

		if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpException("Received " + statusLine.getStatusCode() + " from server.");
		}

		JSONObject jsonResponse = new JSONObject(message);

		DrariVanResponse serviceResponse = new DrariVanResponse();
		serviceResponse.parseJSONObject(jsonResponse);

		return serviceResponse;
	}

	public SaveSpotVisitResponse saveSpotVisit(long spotId)
			throws ClientProtocolException, IOException, HttpException, JSONException {
		// The request carries no entity, so the spot id in the path and the session cookie are all
		// that is sent.
		HttpPost post = new HttpPost(hostUrl + "/spot/" + spotId + "/visits");
		setSessionCookie(post);
		HttpResponse response = httpClient.execute(post, httpContext);

		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();

		String message = HttpsUtil.readUntilEnd(in);
		StatusLine statusLine = response.getStatusLine();

		if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpException("Received " + statusLine.getStatusCode() + " from server.");
		}

		JSONObject jsonResponse = new JSONObject(message);
		SaveSpotVisitResponse saveSpotVisitResponse = new SaveSpotVisitResponse();
		saveSpotVisitResponse.parseJSONObject(jsonResponse);

		return saveSpotVisitResponse;
	}

	public DrariVanResponse deleteSpotVisit(long spotId, long visitId)
			throws ClientProtocolException, IOException, HttpException, JSONException {
		// Spot 3 and visit 5 delete /spot/3/visits/5; the reply is parsed only on a 200 status.
		HttpDelete delete = new HttpDelete(hostUrl + "/spot/" + spotId + "/visits/" + visitId);
		setSessionCookie(delete);
		HttpResponse response = httpClient.execute(delete, httpContext);

		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();

		String message = HttpsUtil.readUntilEnd(in);

		StatusLine statusLine = response.getStatusLine();

		if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpException("Received " + statusLine.getStatusCode() + " from server.");
		}

		JSONObject jsonResponse = new JSONObject(message);

		DrariVanResponse serviceResponse = new DrariVanResponse();
		serviceResponse.parseJSONObject(jsonResponse);

		return serviceResponse;
	}

}
