/*
 * Stand-in for an androidx.core accessibility class under the name the code uses (H0.f_2), which
 * one role of app/survey/CompatWrapper.kt (library code, type 12) builds around itself.
 */
package H0;

public class f_2 {
    public f_2(Object owner) {
    }
}
