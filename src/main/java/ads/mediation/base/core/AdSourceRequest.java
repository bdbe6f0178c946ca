package ads.mediation.base.core;

// A request to load an ad source (a plug-in, by name) ahead of its ads.
public class AdSourceRequest {
    private final String source;

    public AdSourceRequest(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
