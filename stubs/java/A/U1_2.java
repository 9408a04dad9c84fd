/*
 * Stand-in for an unidentified library class under the name the code uses (A.U1_2), the
 * constructor argument (a concurrent sequencer) of one role of app/survey/CompatWrapper.kt (library
 * code). Nothing of it is called.
 */
package A;

public class U1_2 {
}
