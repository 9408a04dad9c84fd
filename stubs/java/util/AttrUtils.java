/*
 * Stand-in for a Kotlin map helper under the name the code uses (util.AttrUtils): merge(target,
 * source) merges the base attributes into the copied EXIF attributes, as
 * app/session/SessionSnapshot.java (variant 0, library code: camera-camera2-pipe's GraphLoop) calls
 * it.
 */
package util;

import java.util.Map;

public final class AttrUtils {
    public static void merge(Map target, Map source) {
    }
}
