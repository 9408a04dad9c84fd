/*
 * Immutable pair of a count and a color that compares by value and renders the label
 * "burbuja-<count>-<color>" for its ListUtils parent.
 */
package app.survey;

import app.survey.marker.ListUtils;

public final class Bubble extends ListUtils {

    public final int count;

    public final int color;

    public Bubble(int i, int i3) {
        this.count = i;
        this.color = i3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Bubble)) {
            return false;
        }
        Bubble bubble = (Bubble) obj;
        if (this.count != bubble.count || this.color != bubble.color) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Works out to 31 * count + color: count 2 and color 7 hash to 69, and equal Bubbles
        // always share a hash.
        return Integer.hashCode(this.color) + (Integer.hashCode(this.count) * 31);
    }

    @Override
    public final String label() {
        // Count 3 and color 5 give "burbuja-3-5"; a negative color adds a second dash, as in
        // "burbuja-3--5".
        StringBuilder sb = new StringBuilder("burbuja-");
        sb.append(this.count);
        sb.append("-");
        sb.append(this.color);
        return sb.toString();
    }

    @Override
    public final String toString() {
        return "Bubble(count=" + this.count + ", color=" + this.color + ")";
    }
}
