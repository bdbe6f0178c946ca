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
		charset = Charset.forName(StringDecoder.decode(new byte[]{}, 69));
		StringDecoder.decode(new byte[]{}, 87);
		StringDecoder.decode(new byte[]{}, 223);
	}

	// The first 16 bytes of the password, padded with '0'; used as both key and IV
	public static byte[] padKey(String password) {
		byte passwordBytes[] = password.getBytes(charset);
		byte key[] = new byte[16];
		for(int i = 0; i < 16; i++) {
			if(passwordBytes.length > i) {
				key[i] = passwordBytes[i];
			}   else
			{
				key[i] = 48;
			}
		}

		return key;
	}

	public static byte[] decrypt(byte data[], String password) {
		try {
			byte key[] = padKey(password);
			SecretKeySpec secretkeyspec = new SecretKeySpec(key, StringDecoder.decode(new byte[]{}, 59));
			Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, 196));
			cipher.init(Cipher.DECRYPT_MODE, secretkeyspec, new IvParameterSpec(key));
			return cipher.doFinal(data);
		}catch(Throwable throwable) {
			throwable.printStackTrace();
			return null;
		}
	}

	public static String decryptBase64(String text, String password)
	{
		String result = "";
		if(!TextUtils.isEmpty(text)) {
			try {
				byte encrypted[] = Base64.decode(text.getBytes(), Base64.NO_WRAP);
				if(encrypted != null) {
					byte decrypted[] = decrypt(encrypted, password);
					if(decrypted != null) {
						result = new String(decrypted);
					}
				}
			}catch(Exception exception)
			{
				return result;
			}
		}
		return result;
	}

	public static byte[] encrypt(String text, String password) {
		try {
			byte key[] = padKey(password);
			SecretKeySpec secretkeyspec = new SecretKeySpec(key, StringDecoder.decode(new byte[]{}, 186));
			Cipher cipher = Cipher.getInstance(StringCipher.decode(new byte[]{}, 88));
			cipher.init(Cipher.ENCRYPT_MODE, secretkeyspec, new IvParameterSpec(key));
			return cipher.doFinal(text.getBytes(charset));
		}catch(Throwable throwable) {
			throwable.printStackTrace();
			return null;
		}
	}

	public static String encryptBase64(String text, String password) {
		byte encrypted[] = encrypt(text, password);
		if(encrypted != null) {
			return new String(Base64.encode(encrypted, Base64.NO_WRAP));
		}   else
		{
			return "";
		}
	}
}
