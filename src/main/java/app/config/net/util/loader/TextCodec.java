package app.config.net.util.loader;

public final class TextCodec {
	public static String encodeString(String text) {
		return Base64Util.encode(text.getBytes());
	}

	public static String decodeString(String text) {
		byte decoded[] = Base64Util.decode(text);
		if(decoded != null) {
			return new String(decoded);
		}   else {
			return "";
		}
	}
}
