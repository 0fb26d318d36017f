package com.elvodex.billing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Obfuscates strings with AES. The key is made from the two strings of the first obfuscator
 * built; once it exists, obfuscators built with empty strings use it.
 */
public class AESObfuscator {
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final String HEADER = "com.elvodex.billing.AESObfuscator-1|";
	private static final int IV_LENGTH = 16;

	private static SecretKeySpec sKey;

	public AESObfuscator(String salt, String password) {
		synchronized (AESObfuscator.class) {
			// A key is made when none exists yet or when either string is non-empty; with both
			// strings empty and a key already present, the existing key stays in place.
			if (sKey == null || salt.length() > 0 || password.length() > 0) {
				sKey = makeKey(salt, password);
			}
		}
	}

	public static synchronized boolean isReady() {
		return sKey != null;
	}

	private static SecretKeySpec makeKey(String salt, String password) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(salt.getBytes(StandardCharsets.UTF_8));
			digest.update((byte) 0);
			// The zero byte keeps salt and password apart, so salt "ab" with password "c" hashes
			// differently from salt "a" with password "bc"; the first 16 of the 32 digest bytes
			// form an AES-128 key.
			byte[] hash = digest.digest(password.getBytes(StandardCharsets.UTF_8));
			return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Invalid environment", e);
		}
	}

	public String obfuscate(String original) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, sKey, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal((HEADER + original).getBytes(StandardCharsets.UTF_8));

			// The output is the IV followed by the ciphertext: for "abc", the 36 header bytes plus
			// 3 make 39, padded to 48, so 64 bytes go out as 88 Base64 characters.
			byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Invalid environment", e);
		}
	}

	public String unobfuscate(String obfuscated) throws ValidationException {
		try {
			byte[] in = Base64.decode(obfuscated, Base64.NO_WRAP);
			// With 16 bytes or fewer there is no ciphertext after the IV; a remainder that is not
			// a whole number of blocks still fails in doFinal and becomes a ValidationException
			// below.
			if (in.length <= IV_LENGTH) {
				throw new ValidationException("Too short to be obfuscated data");
			}
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, sKey, new IvParameterSpec(in, 0, IV_LENGTH));
			String result = new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);

			if (!result.startsWith(HEADER)) {
				throw new ValidationException("Header not found (invalid data or key)");
			}
			return result.substring(HEADER.length());
		} catch (IllegalArgumentException e) {
			throw new ValidationException(e.getMessage());
		} catch (GeneralSecurityException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
