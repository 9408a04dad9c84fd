/*
 * Stand-in for an unidentified library callback type taken by the library fragment
 * app/core/TaskQueue (an empty executor stub). Used only as a parameter type.
 */
package app.core;

public interface TaskQueueCallback {
}
