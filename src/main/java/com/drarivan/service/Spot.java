/*
 * Carries the full record of one spot and converts it to and from org.json objects under matching
 * key names. The fields the server owns (id, owner id and username, creation time, and the comment
 * and visit counts) have only getters and change only through parseJSONObject. The rest have
 * setters, so a form can fill in a Spot for saving. Parsing is partial, so reusing an instance
 * merges the new object into the old values rather than clearing them. Being Serializable, a Spot
 * can be passed whole as an intent extra.
 */
package com.drarivan.service;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A spot with all its details. Type, icon and privacy are numbered from 1; comments and visits
 * are counts.
 */
public class Spot implements Serializable, IJSONSerializable {
	private static final long serialVersionUID = 3396427381093521644L;
	/**
	 * Stays zero on a Spot that was built locally and never parsed, because nothing else writes
	 * it.
	 */
	protected long id;
	/**
	 * The owner's redditor id; like username and created, it is set only from parsed JSON.
	 */
	protected long redditor;
	protected String username;
	protected String name;
	protected int type;
	protected int icon;
	protected double latitude;
	protected double longitude;
	protected String note;
	protected int privacy;
	protected String imageUrl;
	protected String created;
	protected int comments;
	protected int visits;

	public long getId() {
		return id;
	}

	public long getRedditor() {
		return redditor;
	}

	public String getUsername() {
		return username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getPrivacy() {
		return privacy;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCreated() {
		return created;
	}

	public int getComments() {
		return comments;
	}

	public int getVisits() {
		return visits;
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

		if(json.has("redditor")) {
			this.redditor = json.getLong("redditor");
		}

		if(json.has("username")) {
			this.username = json.getString("username");
		}

		if(json.has("name")) {
			this.name = json.getString("name");
		}

		if(json.has("type")) {
			this.type = json.getInt("type");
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

		if(json.has("note")) {
			this.note = json.getString("note");
		}

		if(json.has("privacy")) {
			this.privacy = json.getInt("privacy");
		}

		// The JSON key is image_url while the field is imageUrl; toJSONObject writes the same key,
		// so the two methods stay symmetric.
		if(json.has("image_url")) {
			this.imageUrl = json.getString("image_url");
		}

		if(json.has("created")) {
			this.created = json.getString("created");
		}

		if(json.has("comments")) {
			this.comments = json.getInt("comments");
		}

		if(json.has("visits")) {
			this.visits = json.getInt("visits");
		}
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		// org.json drops null values, so unset strings are left out of the output.
		JSONObject json = new JSONObject();
		// Primitive fields are written even when never set, so an unparsed spot serializes as id
		// 0, privacy 0 and zero counts, while its null strings are left out.
		json.put("id", this.id);
		json.put("redditor", this.redditor);
		json.put("username", this.username);
		json.put("name", this.name);
		json.put("type", this.type);
		json.put("icon", this.icon);
		json.put("latitude", this.latitude);
		json.put("longitude", this.longitude);
		json.put("note", this.note);
		json.put("privacy", this.privacy);
		json.put("image_url", this.imageUrl);
		json.put("created", this.created);
		json.put("comments", this.comments);
		json.put("visits", this.visits);
		return json;
	}
}
