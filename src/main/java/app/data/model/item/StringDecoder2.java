/*
 * Represents a ranked item made through the nested Builder. Callers chain Builder setters, then
 * build() passes the builder to the constructor, which copies its five values through Builder's
 * static accessors. Rank defaults to -1 and published to false in both classes, so values left
 * unset keep those defaults. After construction, language and source can still be changed through
 * setters, and every field is public.
 */
package app.data.model.item;

import app.core.security.text.cipher.StringCipher;
import app.core.security.text.cipher.StringDecryptor;

public class StringDecoder2 {
    public String headline;
    /**
     * The constructor overwrites this default with the builder's rank, which also defaults to -1.
     */
    public int rank = -1;
    public String source;
    public String language;
    public boolean published = false;

    /**
     * Copies the values at this moment, so later changes to the builder leave this object
     * unchanged; a null builder throws NullPointerException in the first accessor call.
     */
    public StringDecoder2(Builder builder) {
        this.rank = Builder.getRank(builder);
        this.headline = Builder.getHeadline(builder);
        this.published = Builder.isPublished(builder);
        this.source = Builder.getSource(builder);
        this.language = Builder.getLanguage(builder);
    }

    @Override
    public String toString() {
        // Rank and published print without quotes, while each of the three string values is
        // followed by a quote.
        return StringDecryptor.decode(new byte[]{}, 71) + rank +
                StringCipher.decode(new byte[]{}, 254) + headline + '\'' +
                StringCipher.decode(new byte[]{}, 74) + published +
                StringCipher.decode(new byte[]{}, 93) + source + '\'' +
                StringDecryptor.decode(new byte[]{}, 189) + language + '\'' +
                '}';
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getHeadline() {
        return headline;
    }

    public boolean isPublished() {
        return published;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public String getLanguage() {
        return language;
    }

    public int getRank() {
        return rank;
    }

    /**
     * The builder part.
     */
    public static class Builder {
        /**
         * Builder has no setter for this field, so it stays null unless the public field is
         * assigned directly.
         */
        public String language;
        public String headline;
        public String source;
        public int rank = -1;
        public boolean published = false;

        /**
         * These static accessors take the builder as an argument, and the outer constructor uses
         * them to read each value.
         */
        public static String getLanguage(Builder builder) {
            return builder.language;
        }

        public static int getRank(Builder builder) {
            return builder.rank;
        }

        public static String getSource(Builder builder) {
            return builder.source;
        }

        public static String getHeadline(Builder builder) {
            return builder.headline;
        }

        public static boolean isPublished(Builder builder) {
            return builder.published;
        }

        /**
         * Each setter returns this, so calls can be chained before build().
         */
        public Builder setRank(int rank) {
            this.rank = rank;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setPublished(boolean published) {
            this.published = published;
            return this;
        }

        public Builder setHeadline(String headline) {
            this.headline = headline;
            return this;
        }

        /**
         * Each call makes a new object from the current values, so one builder can produce several
         * instances.
         */
        public StringDecoder2 build() {
            return new StringDecoder2(this);
        }
    }
}
