package com.drarivan.service;

/**
 * Reply to saving a spot: only its status and message are read.
 */
public class SaveSpotResponse extends DrariVanResponse {

	private static final long serialVersionUID = -4316532894315208830L;

}
