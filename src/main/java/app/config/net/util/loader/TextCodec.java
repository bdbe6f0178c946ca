/*
 * Round-trips strings through Base64Util in the default charset. A null decode becomes the empty
 * string.
 */
package app.config.net.util.loader;

public final class TextCodec {
	public static String encodeString(String s) {
		return Base64Util.encode(s.getBytes());
	}

	public static String decodeString(String s) {
		byte abyte0[] = Base64Util.decode(s);
		if(abyte0 != null) {
			return new String(abyte0);
		}   else {
			return "";
		}
	}
}
