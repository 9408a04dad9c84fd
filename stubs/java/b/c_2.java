/*
 * Stand-in for an unidentified library runnable under the name the code uses (b.c_2): (request,
 * scheduler), which app/tasks/DispatchTask.java (kind 2, library code) posts to the scheduler.
 */
package b;

import app.core.C_2;
import app.support.h;

public class c_2 implements Runnable {
    public c_2(C_2 request, h scheduler) {
    }

    @Override
    public void run() {
    }
}
