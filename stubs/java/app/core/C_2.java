/*
 * Stand-in for an unidentified library request class under the name the code uses (app.core.C_2),
 * which app/tasks/DispatchTask.java (kind 2, library code) hands to b.c_2. Nothing of it is
 * called.
 */
package app.core;

public class C_2 {
}
