/*
 * Turns a server reply into a list of SpotComment objects: the base class parses the shared
 * response fields, then each element of the data array is parsed by SpotComment.parseJSONObject
 * and added in array order.
 */
package com.drarivan.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSpotCommentsResponse extends DrariVanResponse {
	private static final long serialVersionUID = -8978854322189910892L;
	protected List<SpotComment> data;

	public List<SpotComment> getData() {
		return data;
	}

	public void setData(List<SpotComment> data) {
		this.data = data;
	}

	@Override
	public void parseJSONObject(JSONObject json) throws JSONException {
		super.parseJSONObject(json);

		// Without a data key the list stays null; an empty array gives an empty list, and a value
		// that is not an array makes getJSONArray throw JSONException to the caller.
		if(json.has("data")) {
			JSONArray data = json.getJSONArray("data");
			List<SpotComment> comments = new ArrayList<SpotComment>();
			for(int i = 0; i < data.length(); i++) {
				JSONObject entry = data.getJSONObject(i);
				SpotComment comment = new SpotComment();
				comment.parseJSONObject(entry);
				comments.add(comment);
			}
			this.setData(comments);
		}
	}
}
