package com.garritia.afztc.util;

import java.security.MessageDigest;

public class AuthHelper
{
	/** The secret as sent to discovery: its SHA-256 digest in lower-case hex. */
	public String encode(String secret) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(secret.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
