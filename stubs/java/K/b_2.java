/*
 * Stand-in for camera-core's "unsupported" feature-group result under the name the code uses
 * (K.b_2); a = its single instance, as app/survey/CompatWrapper.kt (library code) returns it.
 */
package K;

public class b_2 extends e {
    public static final b_2 a = new b_2();
}
