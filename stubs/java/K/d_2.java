/*
 * Stand-in for camera-core's "use case missing" result under the name the code uses (K.d_2):
 * (required use cases, feature), as app/survey/CompatWrapper.kt (library code) builds it.
 */
package K;

public class d_2 {
    public d_2(String required, H.a_2 feature) {
    }
}
