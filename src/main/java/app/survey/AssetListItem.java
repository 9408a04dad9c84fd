package app.survey;

/** A row of the asset list: the asset id and the label shown. */
public final class AssetListItem {
    public final String id;
    public final String label;

    public AssetListItem(String id, String label) {
        this.id = id;
        this.label = label;
    }
}
