/*
 * Stand-in for a camera-view callback under the name the code uses (c0.c_2): a() runs it, as
 * app/tasks/DispatchTask.java (kind 4, library code) does.
 */
package c0;

public interface c_2 {
    void a();
}
