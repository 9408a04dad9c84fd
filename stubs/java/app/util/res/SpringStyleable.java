/*
 * Stand-in for Material's R.styleable.MaterialSpring under the name that the library code in app/ui/util/UiUtils uses (newer than
 * the served Material). The attribute ids are not resolved here.
 */
package app.util.res;

public final class SpringStyleable {
    public static final int[] MATERIAL_SPRING_ATTRS = new int[2];
}
