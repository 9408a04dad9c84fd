/*
 * Stand-in for camera-core's "supported" feature-group result under the name the code uses
 * (K.a_2), built by app/survey/CompatWrapper.kt (library code) from the resolved group.
 */
package K;

public class a_2 extends e {
    public a_2(I.c_2 group) {
    }
}
