/*
 * Models one visit to a spot and round-trips it through JSON: parseJSONObject sets each of five
 * fields only when its key is present, and toJSONObject writes all five back. DeleteSpotVisitTask
 * uses its spot and id values to address the delete call.
 */
package com.drarivan.service;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotVisit implements IJSONSerializable, Serializable {
	private static final long serialVersionUID = 5870435427598589937L;
	protected long id;
	protected long redditor;
	protected String username;
	protected long spot;
	/**
	 * The raw string from the server, never parsed as a date.
	 */
	protected String created;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getRedditor() {
		return redditor;
	}

	public void setRedditor(long redditor) {
		this.redditor = redditor;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public long getSpot() {
		return spot;
	}

	public void setSpot(long spot) {
		this.spot = spot;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	@Override
	public void parseJSONObject(JSONObject json) throws JSONException {
		// A null object fails at once with a clear message instead of inside the first has call.
		if(json == null) {
			throw new NullPointerException("The JSONObject cannot be null");
		}

		// Absent keys leave fields untouched, so a fresh object keeps 0 for the numbers and null
		// for the strings.
		if(json.has("id")) {
			this.setId(json.getLong("id"));
		}
		
		if(json.has("redditor")) {
			this.setRedditor(json.getLong("redditor"));
		}
		
		if(json.has("username")) {
			this.setUsername(json.getString("username"));
		}
		
		if(json.has("spot")) {
			this.setSpot(json.getLong("spot"));
		}
		
		if(json.has("created")) {
			this.setCreated(json.getString("created"));
		}
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		// Unlike SpotComment, every field is written; a null username or created makes put drop
		// that key.
		JSONObject json = new JSONObject();
		json.put("id", this.getId());
		json.put("redditor", this.getRedditor());
		json.put("username", this.getUsername());
		json.put("spot", this.getSpot());
		json.put("created", this.getCreated());
		return json;
	}
}
