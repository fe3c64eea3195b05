package com.drarivan.task;

import com.drarivan.service.DrariVanResponse;

/**
 * Listen for responses from asynchronous calls to DrariVan
 *
 */
public interface DrariVanResponseListener {
	/**
	 * Handle the response
	 * @param response
	 */
	public void handleDrariVanResponse(DrariVanResponse response);
}
