/*
 * Models one comment on a spot: parseJSONObject fills whichever of seven keys the server object
 * carries, while toJSONObject sends back only the id, spot and comment text.
 * GetSpotCommentsResponse builds these from its data array, and DeleteSpotCommentTask reads
 * getSpot and getId to address the delete call.
 */
package com.drarivan.service;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a single comment for a spot.  
 *
 */
public class SpotComment implements Serializable, IJSONSerializable {
	private static final long serialVersionUID = -6731057189182224773L;
	protected long id;
	/**
	 * A numeric value from the server, kept apart from the username string.
	 */
	protected long redditor;
	protected String username;
	protected long spot;
	protected String comment;
	/**
	 * created and updated stay as the raw strings from the server; no date parsing is done here.
	 */
	protected String created;
	protected String updated;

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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	@Override
	public void parseJSONObject(JSONObject json) throws JSONException {
		// A null object fails at once with a clear message rather than inside the first has call.
		if(json == null) {
			throw new NullPointerException("The JSONObject cannot be null");
		}

		// An absent key leaves the field as it was, so on a fresh object the numeric fields stay 0
		// and the strings null.
		if(json.has("id")) {
			// getLong also parses a numeric string; a value that is not a number throws
			// JSONException.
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
		
		if(json.has("comment")) {
			this.setComment(json.getString("comment"));
		}
		
		if(json.has("created")) {
			this.setCreated(json.getString("created"));
		}
		
		if(json.has("updated")) {
			this.setUpdated(json.getString("updated"));
		}
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		// Only id, spot and comment are written; redditor, username and both timestamps are never
		// sent, and a comment whose id was never set goes out with id 0.
		JSONObject json = new JSONObject();
		json.put("id", this.getId());
		json.put("spot", this.getSpot());
		json.put("comment", this.getComment());
		return json;
	}
}
