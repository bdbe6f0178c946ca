package app.config.xml.event;

/** A pay plug-in event: its name and result code. */
public class PayEvent {

    public final String name;
    public final int code;

    public PayEvent(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
