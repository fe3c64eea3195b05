package com.drarivan.service;

/**
 * Reply to saving a spot visit: only its status and message are read.
 */
public class SaveSpotVisitResponse extends DrariVanResponse {

	private static final long serialVersionUID = -1672853180564729052L;

}
