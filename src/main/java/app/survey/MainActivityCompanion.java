package app.survey;

/**
 * Type under which the tree reads MainActivity's companion (MainActivity.defaultMode, Companion);
 * the reads have no effect. The companion object is StoreFactory's.
 */
public interface MainActivityCompanion {
}
