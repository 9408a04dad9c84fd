/*
 * Stand-in for a library state enum under the name the code uses (A.W1_2), whose states the
 * create/ready tracking in app/survey/CompatWrapper.kt (library code) sets and compares.
 */
package A;

public enum W1_2 {
    PENDING,
    CREATING,
    CREATED
}
