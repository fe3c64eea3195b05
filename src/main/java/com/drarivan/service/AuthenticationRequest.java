/*
 * Holds a username and password as a plain mutable pair; both fields start null and each getter
 * returns the last value set.
 */
package com.drarivan.service;

/**
 * The credentials that DrariVanService.authenticate posts as form fields.
 */
public class AuthenticationRequest {
	protected String username;
	protected String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
