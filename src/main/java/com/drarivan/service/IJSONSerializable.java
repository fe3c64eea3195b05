package com.drarivan.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All received responses from the server must be parsable from a JSONObject.  This
 * enforces that requirement.  All requests must be able to be written out to a
 * JSONObject
 *
 */
public interface IJSONSerializable {
	/**
	 * Parse a JSONObject
	 * @param json
	 * @throws JSONException
	 */
	public void parseJSONObject(JSONObject json) throws JSONException;
	
	/**
	 * Write out to a JSONObject
	 * @return
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException;
}
