/*
 * Stand-in for camera-core's processing Operation under the name the code uses (L1.c_2),
 * implemented by app/survey/CompatWrapper.kt (library code): l(input) = apply.
 */
package L1;

public interface c_2 {
    Object l(Object input) throws Exception;
}
