/*
 * Stand-in for an unidentified camera class under the name the code uses (z.h0_2), which library
 * code in app/tasks/DispatchTask.java (kind 11) hands to z.g0_2.
 */
package z;

public class h0_2 {
}
