package app.survey;

import app.support.MultiTypeHolder;

import java.util.List;

/**
 * One asset type of the catalogue (catalogo.json "tipos"): id, name, whether it is a tree species,
 * its photo steps, its icon (path and viewBox) and whether it can be chosen. The tree reads the id
 * also as code, key and type, the name as label, the photo steps as fields and active as selected.
 */
public final class SpeciesInfo {
    public final String id;
    public final String code;
    public final String key;
    public final String type;
    public final String name;
    public final String label;
    public final boolean tree;
    public final List<PhotoStep> photos;
    public final List<PhotoStep> fields;
    public final MultiTypeHolder icon;
    public final boolean active;
    public final boolean selected;

    public SpeciesInfo(String id, String name, boolean tree, List<PhotoStep> photos, MultiTypeHolder icon, boolean active) {
        this.id = id;
        this.code = id;
        this.key = id;
        this.type = id;
        this.name = name;
        this.label = name;
        this.tree = tree;
        this.photos = photos;
        this.fields = photos;
        this.icon = icon;
        this.active = active;
        this.selected = active;
    }
}
