/*
 * Stand-in for an unidentified camera-core callback under the name the code uses (M.r_2), which
 * the CameraX runnable in app/survey/ThumbnailTask.java (kind 1, library code) calls: d(value,
 * number).
 */
package M;

public interface r_2 {
    void d(int value, int number);
}
