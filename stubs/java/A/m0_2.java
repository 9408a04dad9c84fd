/*
 * Stand-in for an unidentified library listener under the name the code uses (A.m0_2), which
 * removeListener in app/survey/CompatWrapper.kt (library code) checks (b = already removed).
 */
package A;

public class m0_2 {
    public boolean b;
}
