/*
 * Stand-in for camera-camera2-pipe's unwrappable interface (unwrapAs(KClass)) under the name that
 * the library code in maps/MapUtils uses.
 */
package pipe;

import kotlin.reflect.KClass;

public interface TypedConfig {
    Object unwrapAs(KClass type);
}
