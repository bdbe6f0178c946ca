/*
 * Holds one cache record: a timestamp, an offset, a length and an optional label, set through four
 * constructors and read back through getters. The fields are public, so callers may also write
 * them directly.
 */
package app.cache.entry;

public class CacheEntry {

    public long timestamp;
    public int offset;
    public int length;
    public String label;

    /**
     * The fourth argument's static type picks the overload: new CacheEntry(t, 0, 10, 5) lands
     * here, while 5L goes to the next one. Neither stores that value, so the label stays null.
     */
    public CacheEntry(long timestamp, int offset, int length, int percent) {
        this.timestamp = timestamp;
        this.offset = offset;
        this.length = length;
    }

    public CacheEntry(long timestamp, int offset, int length, long filePointer) {
        this.timestamp = timestamp;
        this.offset = offset;
        this.length = length;
    }

    public CacheEntry(long timestamp, int offset, int length, String filename) {
        this.timestamp = timestamp;
        this.offset = offset;
        this.length = length;
        this.label = filename;
    }

    /**
     * Sets label as the constructor above does; the entries built with a number have a null
     * label. Length stays 0 here.
     */
    public CacheEntry(long timestamp, int offset, String label) {
        this.timestamp = timestamp;
        this.offset = offset;
        this.label = label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLength() {
        return length;
    }

    public String getLabel() {
        return label;
    }

    public int getOffset() {
        return offset;
    }
}
