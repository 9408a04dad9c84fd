/*
 * Stand-in for a play-services task type that the library branches of app/support/MultiTypeHolder take. Used only as a parameter type.
 */
package app.tasks;

public class PendingTask {
}
