package com.drarivan.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to a login: the username and redditor id at the top level. The session cookie is not in
 * the body; DrariVanService sets it from the cookie the server sent.
 */
public class AuthenticationResponse extends DrariVanResponse {
	private static final long serialVersionUID = 1926329052398461726L;
	protected String username;
	protected long redditor;
	protected String sessionCookie;

	public String getUsername() {
		return username;
	}

	public long getRedditor() {
		return redditor;
	}

	public String getSessionCookie() {
		return sessionCookie;
	}

	public void setSessionCookie(String sessionCookie) {
		this.sessionCookie = sessionCookie;
	}

	@Override
	public void parseJSONObject(JSONObject json) throws JSONException {
		super.parseJSONObject(json);

		if(json.has("username")) {
			this.username = json.getString("username");
		}

		if(json.has("redditor")) {
			this.redditor = json.getLong("redditor");
		}
	}
}
