package sorting;

import app.survey.SpeciesInfo;

import cl.catastropoc.MainActivity;

import java.util.Comparator;

/** Orders the asset types offered for a new asset (kind 2): by their label, ignoring case. */
public final class TypeOrder implements Comparator {
    public final int kind;
    public final MainActivity activity;

    public TypeOrder(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final int compare(Object a, Object b) {
        return String.CASE_INSENSITIVE_ORDER.compare(((SpeciesInfo) a).label, ((SpeciesInfo) b).label);
    }
}
