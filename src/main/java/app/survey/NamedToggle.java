package app.survey;

/**
 * Immutable key, display name and visibility flag, all fixed at construction.
 */
public final class NamedToggle{
    public final String key;
    public final String name;
    public final boolean visible;

    public NamedToggle(String key, String name, boolean visible) {
        this.key = key;
        this.name = name;
        this.visible = visible;
    }   
}
