package app.survey;

/**
 * One photo step of an asset type: its key, display name and whether it may be skipped.
 */
public final class PhotoStep{
    public final String key;
    public final String name;
    public final boolean optional;

    public PhotoStep(String key, String name, boolean optional) {
        this.key = key;
        this.name = name;
        this.optional = optional;
    }   
}
