/*
 * Wraps the server's reply when one redditor is requested: the base class parses the shared
 * response fields, then any data object is handed to Redditor's own parser and the result is kept
 * for getData.
 */
package com.drarivan.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When retrieving a redditor it will contain this class.
 *
 */
public class GetRedditorResponse extends DrariVanResponse {
	private static final long serialVersionUID = 2435622105201196853L;
	protected Redditor data;

	public Redditor getData() {
		return data;
	}

	public void setData(Redditor data) {
		this.data = data;
	}

	@Override
	public void parseJSONObject(JSONObject json) throws JSONException {
		super.parseJSONObject(json);

		// A missing data key or a JSON null leaves data unset, so getData then returns null.
		if(json.has("data") && !json.isNull("data")) {
			JSONObject data = json.getJSONObject("data");
			Redditor redditor = new Redditor();
			redditor.parseJSONObject(data);
			this.setData(redditor);
		}
	}

}
