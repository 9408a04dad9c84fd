/*
 * Stand-in for an androidx.core accessibility class under the name the code uses (H0.e), the
 * return type of two always-null getters in app/survey/CompatWrapper.kt (library code).
 */
package H0;

public class e {
}
