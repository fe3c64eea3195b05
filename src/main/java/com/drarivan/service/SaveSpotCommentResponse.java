package com.drarivan.service;

/**
 * Reply to saving a spot comment: only its status and message are read.
 */
public class SaveSpotCommentResponse extends DrariVanResponse {

	private static final long serialVersionUID = 5318866416853317210L;

}
