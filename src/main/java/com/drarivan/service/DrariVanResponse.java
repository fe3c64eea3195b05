/*
 * Holds the status string and message that come back from the service, and converts them to and
 * from JSON. Subclasses such as GetRedditorLocationResponse call this parseJSONObject first and
 * then read their own extra fields, such as a data array.
 */
package com.drarivan.service;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DrariVanResponse implements Serializable, IJSONSerializable {

	public static final String OK_STATUS = "ok";
	public static final String ERROR_STATUS = "error";
	public static final String SESSION_EXPIRED_STATUS = "session_expired";

	private static final long serialVersionUID = -44986485060348779L;
	protected String status;
	protected String message;

	public DrariVanResponse() {

	}

	public DrariVanResponse(String status, String message) {
		setStatus(status);
		setMessage(message);
	}

	/**
	 * Copy constructor; a null source leaves both fields null.
	 */
	public DrariVanResponse(DrariVanResponse response) {
		if (response != null) {
			setStatus(response.getStatus());
			setMessage(response.getMessage());
		}
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void parseJSONObject(JSONObject object) throws JSONException {
		if (object == null)
			throw new NullPointerException("the JSONObject cannot be null");

		// A missing key keeps the field's current value instead of clearing it, so parsing only
		// overwrites the fields that are present in the JSON.
		if (object.has("status"))
			setStatus(object.getString("status"));
		if (object.has("message"))
			setMessage(object.getString("message"));
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject object = new JSONObject();

		object.put("status", getStatus());
		object.put("message", getMessage());

		return object;
	}
}
