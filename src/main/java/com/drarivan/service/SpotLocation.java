/*
 * Holds only what a map marker needs for one spot (its id, name, icon number and coordinates) and
 * converts that to and from org.json objects. Id and coordinates can be set directly. Name and
 * icon change only through parseJSONObject, which updates just the keys that are present.
 */
package com.drarivan.service;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A spot's place and icon, for plotting it on the map.
 */
public class SpotLocation implements Serializable, IJSONSerializable {
	private static final long serialVersionUID = -2779460950374640231L;
	protected long id;
	protected String name;
	protected int icon;
	protected double latitude;
	protected double longitude;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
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
		if(json == null) {
			throw new NullPointerException("The JSONObject cannot be null");
		}

		// Absent keys keep the current values.
		if(json.has("id")) {
			this.id = json.getLong("id");
		}

		if(json.has("name")) {
			this.name = json.getString("name");
		}

		if(json.has("icon")) {
			this.icon = json.getInt("icon");
		}

		if(json.has("latitude")) {
			this.latitude = json.getDouble("latitude");
		}

		if(json.has("longitude")) {
			this.longitude = json.getDouble("longitude");
		}
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		// All five keys are written; a null name is dropped by org.json, while id, icon and
		// coordinates appear even when they are still zero.
		json.put("id", this.id);
		json.put("name", this.name);
		json.put("icon", this.icon);
		json.put("latitude", this.latitude);
		json.put("longitude", this.longitude);
		return json;
	}
}
