package app.core;

/** An asset shown on a card (DispatchRunnable 15 checks the card still shows it). */
public final class AssetRecord {
    public final String id;

    public AssetRecord(String id) {
        this.id = id;
    }
}
