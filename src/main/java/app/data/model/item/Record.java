/*
 * Holds one item's seven text attributes in public String fields, each with a matching getter and
 * setter, so values can be set through either route. toString joins every field behind a decoded
 * label, closes each value with a quote and ends the text with a brace.
 */
package app.data.model.item;

import app.core.security.text.cipher.StringCipher;
import app.core.security.text.cipher.StringDecryptor;

public class Record {
    public String title;
    public String author;
    public String summary;
    public String url;
    public String date;
    public String tags;
    public String category;

    /**
     * Leaves every field null; toString then shows each one as the text null, because string
     * concatenation turns a null reference into that text.
     */
    public Record() {
    }

    /**
     * Sets only the title, so the other six fields stay null until they are assigned.
     */
    public Record(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Each label comes from a decode call with its own number argument, using one of two
        // decoder classes; the quote after each value and the final brace are added here.
        return StringCipher.decode(new byte[]{}, 122) + title + '\'' +
                StringCipher.decode(new byte[]{}, 116) + author + '\'' +
                StringDecryptor.decode(new byte[]{}, 79) + summary + '\'' +
                StringDecryptor.decode(new byte[]{}, 205) + url + '\'' +
                StringCipher.decode(new byte[]{}, 177) + date + '\'' +
                StringDecryptor.decode(new byte[]{}, 95) + tags + '\'' +
                StringDecryptor.decode(new byte[]{}, 100) + category + '\'' +
                '}';
    }

    /**
     * The fields are public, so these setters are not the only way values change, and none of them
     * check or alter the value they store.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getCategory() {
        return category;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public String getTags() {
        return tags;
    }

    public String getSummary() {
        return summary;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
