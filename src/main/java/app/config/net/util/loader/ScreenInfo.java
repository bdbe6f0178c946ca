package app.config.net.util.loader;

// A screen's width (first) and height (second) in pixels.
public class ScreenInfo extends IntPair {
    public ScreenInfo(int width, int height) {
        super(width, height);
    }
}
