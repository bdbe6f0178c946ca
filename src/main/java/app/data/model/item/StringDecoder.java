/*
 * Pairs a text value with an integer count in public mutable fields, and toString prints both
 * after decoded labels, with the text quoted and the count unquoted.
 */
package app.data.model.item;

import app.core.security.text.cipher.StringCipher;
import app.core.security.text.cipher.StringDecryptor;

public class StringDecoder {
    public String decodedText;
    public int count;

    public StringDecoder(String decodedText, int count) {
        this.decodedText = decodedText;
        this.count = count;
    }

    @Override
    public String toString() {
        return StringCipher.decode(new byte[]{}, 34) + decodedText + '\'' +
                StringDecryptor.decode(new byte[]{}, 241) + count +
                '}';
    }
}
