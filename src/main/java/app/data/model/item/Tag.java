package app.data.model.item;

// A result to hand on: level 0 or 2 is a success, any other a failure described by label.
public class Tag {
    public int level;
    public String label;

    public Tag(int level, String label) {
        this.level = level;
        this.label = label;
    }
}
