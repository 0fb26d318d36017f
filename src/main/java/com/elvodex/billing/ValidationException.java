package com.elvodex.billing;

/**
 * Thrown when obfuscated data cannot be read back, or was not made with this key.
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
