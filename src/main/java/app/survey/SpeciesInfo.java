package app.survey;

import app.support.MultiTypeHolder;

import java.util.List;

/**
 * One asset type of the catalogue (catalogo.json "tipos"): id, name, whether it is a tree species,
 * its photo steps, its icon (path and viewBox) and whether it can be chosen.
 */
public final class SpeciesInfo {
    public final String id;
    public final String name;
    public final boolean tree;
    public final List<PhotoStep> photos;
    public final MultiTypeHolder icon;
    public final boolean active;

    public SpeciesInfo(String id, String name, boolean tree, List<PhotoStep> photos, MultiTypeHolder icon, boolean active) {
        this.id = id;
        this.name = name;
        this.tree = tree;
        this.photos = photos;
        this.icon = icon;
        this.active = active;
    }
}
