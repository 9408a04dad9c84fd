/*
 * Stand-in for a CameraX surface-processor node (library internal) that
 * app/tasks/DispatchRunnable.kt kind 4 (library code) binds an output to. Only that member; no
 * behaviour.
 */
package streams;

import java.util.Map;

import processing.OutputTarget;

public class StreamNode {
    public void bindOutput(OutputTarget target, Map.Entry<?, ?> entry) {
    }
}
