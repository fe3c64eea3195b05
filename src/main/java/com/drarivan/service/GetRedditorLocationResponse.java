/*
 * Parses a response whose data array holds redditor locations, after the base class has read the
 * status and message.
 */
package com.drarivan.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRedditorLocationResponse extends DrariVanResponse {

	private static final long serialVersionUID = -6521221762068315704L;
	protected List<RedditorLocation> data;

	public List<RedditorLocation> getData() {
		return data;
	}

	public void setData(List<RedditorLocation> data) {
		this.data = data;
	}

	@Override
	public void parseJSONObject(JSONObject object) throws JSONException {
		super.parseJSONObject(object);

		// Without a data key, data keeps its earlier value, which is null on a new instance; an
		// empty array gives an empty list.
		if (object.has("data")) {
			JSONArray array = object.getJSONArray("data");
			List<RedditorLocation> locations = new ArrayList<RedditorLocation>();
			// Every element must be a JSON object, or getJSONObject throws JSONException and the
			// parse stops with data unset.
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				RedditorLocation loc = new RedditorLocation();
				loc.parseJSONObject(obj);

				locations.add(loc);
			}

			setData(locations);
		}
	}
}
