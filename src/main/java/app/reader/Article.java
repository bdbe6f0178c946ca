/*
 * Holds one readable item (identifiers, ordering and status ints, text fields and an optional
 * cover bitmap) and carries it between components as a Parcelable. writeToParcel and the Parcel
 * constructor go through the fields in the same fixed order, so the two must be changed together
 * or reads will shift onto the wrong fields.
 */
package app.reader;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.security.strings.codec.decoder.StringDecoder2;
import app.security.strings.codec.decoder.StringDecoder;

public class Article implements Parcelable {

    public String id;
    public String key;
    public Bitmap cover;
    public int sort;

    public int weight;
    public int flag;
    public int level;
    public int version;

    public String author;
    public String summary;
    public String title;
    public String content;
    public String source;
    public int count;

    /**
     * Defaults: id and key come from decoded constants, author and summary are empty, title, cover
     * and source are null, and content stays null.
     */
    public Article() {
        id = StringDecoder2.decode(new byte[]{43}, 27);
        sort = 0;
        weight = 1;
        flag = 0;
        level = 1;
        version = 1;
        key = StringDecoder.decode(new byte[]{}, 146);
        author = "";
        summary = "";
        title = null;
        cover = null;
        source = null;
        count = 1;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; version is read before
     * level, which matches the writer rather than the order the fields are declared in.
     */
    public Article(Parcel in) {
        id = in.readString();
        key = in.readString();
        sort = in.readInt();
        weight = in.readInt();
        flag = in.readInt();
        version = in.readInt();
        level = in.readInt();
        author = in.readString();
        summary = in.readString();
        title = in.readString();
        content = in.readString();
        source = in.readString();
        // The Bitmap class loader is given because cover was written with writeParcelable, and a
        // null cover reads back as null.
        cover = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
        count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(key);
        dest.writeInt(sort);
        dest.writeInt(weight);
        dest.writeInt(flag);
        dest.writeInt(version);
        dest.writeInt(level);
        dest.writeString(author);
        dest.writeString(summary);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(source);
        dest.writeParcelable(cover, 0);
        dest.writeInt(count);
    }

    /**
     * CREATOR is the static factory Android uses to rebuild Article instances and arrays from a
     * Parcel.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
