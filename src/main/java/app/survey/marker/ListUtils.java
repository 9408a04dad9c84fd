package app.survey.marker;

/** Base of the icons that name themselves by a label (the cluster bubble): the label is the cache key. */
public abstract class ListUtils extends app.icons.AssetIcon {
    public abstract String label();

    @Override
    public String cacheKey() {
        return label();
    }
}
