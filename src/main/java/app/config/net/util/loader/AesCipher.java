/*
 * Encrypts text with a javax.crypto cipher keyed by a password and returns Base64, and reverses
 * it. encryptBase64 calls encrypt and decryptBase64 calls decrypt. Both derive key bytes with
 * padKey. Cipher failures become null, which the Base64 wrappers turn into an empty string.
 */
package app.config.net.util.loader;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.protect.strings.codec.impl.StringCipher;
import app.protect.strings.codec.impl.StringDecoder;

public class AesCipher {
	public static Charset charset;

	static {
		// Resolved once when the class loads, then shared by padKey and encrypt.
		charset = Charset.forName(StringDecoder.decode(new byte[]{}, 69));
		StringDecoder.decode(new byte[]{}, 87);
		StringDecoder.decode(new byte[]{}, 223);
	}

	// The first 16 bytes of the password, padded with '0'; used as both key and IV
	public static byte[] padKey(String s) {
		byte abyte0[] = s.getBytes(charset);
		byte abyte1[] = new byte[16];
		// Example: for "abc" the result is a, b, c followed by thirteen '0' bytes (48). Bytes past
		// the 16th are dropped, so passwords sharing their first 16 bytes give the same key.
		for(int i = 0; i < 16; i++) {
			if(abyte0.length > i) {
				abyte1[i] = abyte0[i];
			}   else
			{
				abyte1[i] = 48;
			}
		}

		return abyte1;
	}

	public static byte[] decrypt(byte abyte0[], String s) {
		try {
			byte abyte1[] = padKey(s);
			SecretKeySpec secretkeyspec = new SecretKeySpec(abyte1, StringDecoder.decode(new byte[]{}, 59));
			Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, 196));
			// Mode 2 is Cipher.DECRYPT_MODE. Any Throwable is printed and gives null.
			cipher.init(2, secretkeyspec, new IvParameterSpec(abyte1));
			return cipher.doFinal(abyte0);
		}catch(Throwable throwable) {
			throwable.printStackTrace();
			return null;
		}
	}

	public static String decryptBase64(String s, String password)
	{
		String s1 = "";
		if(!TextUtils.isEmpty(s)) {
			try {
				// Flag 2 is Base64.NO_WRAP. Empty input, undecodable input or a null from decrypt
				// all leave the empty string.
				byte abyte0[] = Base64.decode(s.getBytes(), 2);
				if(abyte0 != null) {
					byte abyte1[] = decrypt(abyte0, password);
					if(abyte1 != null) {
						s1 = new String(abyte1);
					}
				}
			}catch(Exception exception)
			{
				return s1;
			}
		}
		return s1;
	}

	public static byte[] encrypt(String s, String password) {
		try {
			byte abyte0[] = padKey(password);
			SecretKeySpec secretkeyspec = new SecretKeySpec(abyte0, StringDecoder.decode(new byte[]{}, 186));
			Cipher cipher = Cipher.getInstance(StringCipher.decode(new byte[]{}, 88));
			// Mode 1 is Cipher.ENCRYPT_MODE.
			cipher.init(1, secretkeyspec, new IvParameterSpec(abyte0));
			return cipher.doFinal(s.getBytes(charset));
		}catch(Throwable throwable) {
			throwable.printStackTrace();
			return null;
		}
	}

	public static String encryptBase64(String s, String password) {
		byte abyte0[] = encrypt(s, password);
		if(abyte0 != null) {
			// NO_WRAP output has no line breaks, so it can go straight back into decryptBase64.
			return new String(Base64.encode(abyte0, 2));
		}   else
		{
			return "";
		}
	}
}
