package com.drarivan.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When retrieving a specific spot you will get back a JSON object that will get
 * placed in this class
 *
 */
public class GetSpotResponse extends DrariVanResponse {
	private static final long serialVersionUID = 9141155980620292293L;
	protected Spot data;

	public Spot getData() {
		return data;
	}

	public void setData(Spot data) {
		this.data = data;
	}

	@Override
	public void parseJSONObject(JSONObject json) throws JSONException {
		super.parseJSONObject(json);
		
		// "data" is required here. A missing or null value throws JSONException before data is
		// set.
		Spot spot = new Spot();
		spot.parseJSONObject(json.getJSONObject("data"));
		this.setData(spot);
	}
}
