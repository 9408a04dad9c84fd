/*
 * Stand-in for camera-core's AsyncFunction under the name the code uses (R.c_2), implemented by
 * app/survey/CompatWrapper.kt (library code): a(input) = apply.
 */
package R;

public interface c_2 {
    o2.a_2 a(Object input);
}
