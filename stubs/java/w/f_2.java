/*
 * Stand-in for unidentified camera statics under the name the code uses (w.f_2): e(source), as
 * the CameraX runnable in app/survey/ThumbnailTask.java (kind 1, library code) calls it.
 */
package w;

public final class f_2 {
    public static int e(z.j0_2 source) {
        return 0;
    }
}
