package sorting;

import app.survey.SpeciesInfo;

import cl.catastropoc.MainActivity;

import java.util.Comparator;

/** Orders the asset types offered for a new asset (kind 2): by their label, as Spanish text sorts. */
public final class TypeOrder implements Comparator {
    public final int kind;
    public final MainActivity activity;

    public TypeOrder(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final int compare(Object a, Object b) {
        return java.text.Collator.getInstance(new java.util.Locale("es")).compare(((SpeciesInfo) a).name, ((SpeciesInfo) b).name);
    }
}
