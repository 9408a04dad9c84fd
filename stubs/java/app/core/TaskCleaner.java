/*
 * Stand-in for the library task cleaner that the library branch of app/core/ActionRunnable
 * (kind 0) runs. Unidentified; only the member the code calls, no behaviour.
 */
package app.core;

public class TaskCleaner {
    public static void clean(TaskCleaner cleaner) {
    }
}
