/*
 * Stand-in for a CameraX surface-processor output (library internal) that
 * app/tasks/DispatchRunnable.kt kind 4 (library code) hands to StreamNode.bindOutput. No members
 * are called.
 */
package processing;

public class OutputTarget {
}
