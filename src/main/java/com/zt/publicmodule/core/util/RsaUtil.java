/*
 * Encrypts a string with a fixed RSA public key via RsaCipher and returns the ciphertext as Base64
 * text.
 */
package com.zt.publicmodule.core.util;

import android.util.Base64;

import com.crypto.rsa.RsaCipher;

public class RsaUtil {
	// 使用RSA公钥加密并进行Base64编码
	public static String encryptWithPublicKey(String plainText) {
		String encrypted = null;
		StringBuilder text = new StringBuilder(plainText);
		try {
			encrypted = Base64.encodeToString(RsaCipher.encryptByPublicKey(text.toString()
					.getBytes(),
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCf77gxrzwhypUvjQKsndXk3fck1NAAkF7yNMG+l4pFphNq/59+xe5N8BAfKQjQFISaykMrxbbHkNbK6uxTi8BJbXZJz6KMXcW+/Xyij7no3C9beVZzsYHBtKRcGulnFttzpJ7lspmaC8PS6HKjTpm7zwQ+Ruam+Z1prYiRAXAFaQIDAQAB"),
					Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Returning from finally yields null whenever encryption throws, since the exception
			// is only printed.
			return encrypted;
		}
	}
}
