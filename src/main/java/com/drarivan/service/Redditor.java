/*
 * Holds one redditor's profile and converts it to and from org.json objects. parseJSONObject
 * updates the instance in place from whichever keys are present, so on a fresh instance missing
 * keys leave Java defaults: null strings, zero coordinates and false flags. toJSONObject writes
 * every field back under the same key names it reads, so its output parses into an equal profile.
 * There are no setters; parsing is the only way the fields change.
 */
package com.drarivan.service;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A redditor's profile, as shown on the redditor screen.
 */
public class Redditor implements Serializable, IJSONSerializable {
	private static final long serialVersionUID = 6110398468707036129L;
	protected String username;
	protected String name;
	protected String location;
	protected double latitude;
	protected double longitude;
	protected String note;
	protected String created;
	protected boolean groupable;
	protected boolean mentor;

	public String getUsername() {
		return username;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getNote() {
		return note;
	}

	public String getCreated() {
		return created;
	}

	public boolean isGroupable() {
		return groupable;
	}

	public boolean isMentor() {
		return mentor;
	}

	@Override
	public void parseJSONObject(JSONObject json) throws JSONException {
		// A null object fails here with a named exception rather than on the first has call.
		if(json == null) {
			throw new NullPointerException("The JSONObject cannot be null");
		}

		// Absent keys keep the current values.
		if(json.has("username")) {
			this.username = json.getString("username");
		}

		if(json.has("name")) {
			this.name = json.getString("name");
		}

		if(json.has("location")) {
			this.location = json.getString("location");
		}

		if(json.has("latitude")) {
			this.latitude = json.getDouble("latitude");
		}

		if(json.has("longitude")) {
			this.longitude = json.getDouble("longitude");
		}

		if(json.has("note")) {
			this.note = json.getString("note");
		}

		if(json.has("created")) {
			this.created = json.getString("created");
		}

		if(json.has("groupable")) {
			this.groupable = json.getBoolean("groupable");
		}

		if(json.has("mentor")) {
			this.mentor = json.getBoolean("mentor");
		}
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		// All nine keys are written; org.json drops null values, so unset strings are absent, and
		// a NaN or infinite coordinate makes put throw JSONException.
		JSONObject json = new JSONObject();
		json.put("username", this.username);
		json.put("name", this.name);
		json.put("location", this.location);
		json.put("latitude", this.latitude);
		json.put("longitude", this.longitude);
		json.put("note", this.note);
		json.put("created", this.created);
		json.put("groupable", this.groupable);
		json.put("mentor", this.mentor);
		return json;
	}
}
