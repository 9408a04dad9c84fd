/*
 * Stand-in for an unidentified releasable library lock under the name the code uses
 * (app.support.l_2): a() releases it, as app/tasks/DispatchTask.java (kind 5, library code) does.
 */
package app.support;

public class l_2 {
    public void a() {
    }
}
