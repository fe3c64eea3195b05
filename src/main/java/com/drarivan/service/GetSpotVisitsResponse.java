/*
 * Turns a server reply into a list of SpotVisit objects: the base class parses the shared response
 * fields, then each element of the data array is parsed by SpotVisit.parseJSONObject and kept in
 * array order.
 */
package com.drarivan.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSpotVisitsResponse extends DrariVanResponse {
	private static final long serialVersionUID = -2117617389408892744L;
	protected List<SpotVisit> data;

	public List<SpotVisit> getData() {
		return data;
	}

	public void setData(List<SpotVisit> data) {
		this.data = data;
	}

	@Override
	public void parseJSONObject(JSONObject json) throws JSONException {
		super.parseJSONObject(json);

		// No data key leaves getData returning null, while an empty array yields an empty list; a
		// non-array value makes getJSONArray throw JSONException.
		if(json.has("data")) {
			JSONArray data = json.getJSONArray("data");
			List<SpotVisit> visits = new ArrayList<SpotVisit>();
			for(int i = 0; i < data.length(); i++) {
				JSONObject entry = data.getJSONObject(i);
				SpotVisit visit = new SpotVisit();
				visit.parseJSONObject(entry);
				visits.add(visit);
			}
			this.setData(visits);
		}
	}
}
