package ads.sdk.mediation.base;

// The data an ad hands on with its events (the listener hub passes it through).
public interface AdEventData {
}
