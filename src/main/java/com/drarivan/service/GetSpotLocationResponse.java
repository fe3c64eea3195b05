package com.drarivan.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the response for when a request is made for spot locations.  It 
 * will contain a list of SpotLocation items.
 *
 */
public class GetSpotLocationResponse extends DrariVanResponse {
	private static final long serialVersionUID = -4614514744546170006L;
	protected List<SpotLocation> data;

	public List<SpotLocation> getData() {
		return data;
	}

	public void setData(List<SpotLocation> data) {
		this.data = data;
	}

	@Override
	public void parseJSONObject(JSONObject json) throws JSONException {
		super.parseJSONObject(json);

		// Only a missing "data" key is allowed. A JSON null or non-array value throws
		// JSONException, unlike the null check in GetRedditorResponse.
		if(json.has("data")) {
			List<SpotLocation> data = new ArrayList<SpotLocation>();
			JSONArray array = json.getJSONArray("data");
			for(int i = 0; i < array.length(); i++) {
				JSONObject entry = array.getJSONObject(i);
				SpotLocation spot = new SpotLocation();
				spot.parseJSONObject(entry);
				data.add(spot);
			}
			// The list is stored only after every entry parses, so a bad entry throws and leaves
			// the previous data in place.
			this.setData(data);
		}
	}
}
