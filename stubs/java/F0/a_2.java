/*
 * Stand-in for an unidentified library callback under the name the code uses (F0.a_2): a(value),
 * as app/tasks/DispatchTask.java (kind 9, library code) calls it.
 */
package F0;

public interface a_2 {
    void a(G.d_2 value);
}
