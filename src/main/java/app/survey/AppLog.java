package app.survey;

/**
 * Type under which some classes read MainActivity's companion (MainActivity.defaultMode, appLog,
 * log); the reads have no effect. The companion object is StoreFactory's.
 */
public interface AppLog {
}
