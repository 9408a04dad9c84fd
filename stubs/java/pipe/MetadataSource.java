/*
 * Stand-in for camera-camera2-pipe's camera metadata type returned by its device manager, under
 * the name that the library code in maps/MapUtils uses. Used only as a type.
 */
package pipe;

public interface MetadataSource {
}
