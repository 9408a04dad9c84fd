/*
 * Stand-in for camera-core's wrapping camera-config interface (getImplementation) under the name
 * that the library code in maps/MapUtils (resolveDelegateValue) uses.
 */
package tasks;

public interface ClockHolder {
    ClockHolder getImplementation();
}
