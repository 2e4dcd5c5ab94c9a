/*
 * Encrypts strings with DES under one fixed key and returns uppercase hex. A static initializer
 * prepares shared encrypt and decrypt Cipher objects from the key built by buildKey. encrypt then
 * runs the text's bytes through the encrypt cipher and formats the result with toHexString.
 */
package com.welrolio.technaxx.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.welrolio.technaxx.log.Logger;

public class DesCodeCipher {
	private static Cipher encryptCipher;
	private static Cipher decryptCipher;
	private static final Key DES_KEY = buildKey("YOUR_DES_KEY".getBytes());
	
	static {
		try {
			// "des" names no mode or padding, so the provider's defaults apply. If setup fails,
			// the error is logged, and encrypt returns null.
			encryptCipher = Cipher.getInstance("des");
			encryptCipher.init(Cipher.ENCRYPT_MODE, DES_KEY);
			decryptCipher = Cipher.getInstance("des");
			decryptCipher.init(Cipher.DECRYPT_MODE, DES_KEY);
		} catch (Exception e) {
			Logger.logError("CodeCipher", e.getMessage());
		}
	}
	
	/**
	 * 加密
	 */
	public static String encrypt(String source){
		try {
			byte[] encryptData = encryptCipher.doFinal(source.getBytes());
			String encrypt = toHexString(encryptData);
			return encrypt;
		} catch (Exception e) {
			Logger.logError("CodeCipher", "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\u0723\ufffd" + e.getMessage());
		}
		return null;
	}

	/**
	 * 生成密钥（自定义密码，取前8个字节）
	 */
	public static Key buildKey(byte[] arrBTmp) {
		byte[] arrB = new byte[8];
		// Copies at most 8 bytes. Shorter input leaves the remaining bytes zero: 5 input bytes
		// fill positions 0 to 4 and leave 5 to 7 as 0.
		for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
			arrB[i] = arrBTmp[i];
		}
		Key key = new SecretKeySpec(arrB, "DES");
		return key;
	}


	/**
	 * 格式化byte[]到16进制格式的字符串
	 */
	public static String toHexString(byte[] b) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; ++i) {
			// Two uppercase digits per byte, with negative bytes treated as unsigned: -1 gives
			// "FF" and 10 gives "0A".
			buffer.append(String.format("%02X", b[i]));
		}
		return buffer.toString();
	}

}
