package app.config.net.util.loader;

import android.util.Base64;

// Base64 of bytes; encode(String) gives a form that is safe as a file name.
public final class Base64Util {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		try {
			return Base64.decode(text, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
