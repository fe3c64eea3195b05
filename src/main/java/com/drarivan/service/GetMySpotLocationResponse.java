/*
 * Reuses the spot-location parsing unchanged under a separate type.
 */
package com.drarivan.service;

public class GetMySpotLocationResponse extends GetSpotLocationResponse {

	private static final long serialVersionUID = 7818128532725014913L;

}
