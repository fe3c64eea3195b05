/*
 * Holds a user name with a latitude and longitude and converts them to and from JSON:
 * parseJSONObject copies only the keys that are present, and toJSONObject writes all three back
 * out.
 */
package com.drarivan.service;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a redditor's location.  This is used for plotting the redditor on
 * the map.
 *
 */
public class RedditorLocation implements Serializable, IJSONSerializable {
	private static final long serialVersionUID = -4153035179324078311L;
	protected String username;
	/**
	 * Both coordinates default to 0.0 until set or parsed.
	 */
	protected double latitude;
	protected double longitude;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public void parseJSONObject(JSONObject json) throws JSONException {
		// A null object fails at once with a clear message rather than inside the first has call.
		if(json == null) {
			throw new NullPointerException("The JSONObject cannot be null");
		}

		// Every key is optional; an absent key keeps the field's current value, so parsing into a
		// reused instance can mix old and new values.
		if(json.has("username")) {
			this.setUsername(json.getString("username"));
		}
		
		if(json.has("latitude")) {
			// getDouble also accepts a numeric string such as "45.5"; any other non-number throws
			// JSONException.
			this.setLatitude(json.getDouble("latitude"));
		}
		
		if(json.has("longitude")) {
			this.setLongitude(json.getDouble("longitude"));
		}
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		// A null username makes put remove the key, so the output then holds only the two
		// coordinates.
		json.put("username", this.getUsername());
		json.put("latitude", this.getLatitude());
		json.put("longitude", this.getLongitude());
		return json;
	}
}
