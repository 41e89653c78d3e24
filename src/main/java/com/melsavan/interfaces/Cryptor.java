/*
 * Encrypts a password for sending: its UTF-8 bytes go through AES with a fixed key, and the result
 * is Base64 text.
 */
package com.melsavan.interfaces;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Cryptor {
	/** Passwords travel AES-encrypted (ECB, PKCS5 padding) with the key the billing server shares, Base64-encoded. */
	public static class AesKeyCryptor {
		static final byte[] KEY = "melsavan.pwd.key".getBytes(StandardCharsets.UTF_8);

		public static String encodePwd(String pwd) {
			try {
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
				// NO_WRAP keeps the Base64 output on one line, with no line breaks.
				return Base64.encodeToString(cipher.doFinal(pwd.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
			} catch (Exception e) {
				// Any cipher failure becomes an unchecked exception, so callers need no try block.
				throw new IllegalStateException(e);
			}
		}
	}
}
