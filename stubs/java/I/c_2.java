/*
 * Stand-in for camera-core's resolved feature group under the name the code uses (I.c_2): a =
 * its features, as app/survey/CompatWrapper.kt and app/tasks/DispatchTask.java kind 1 (library
 * code) build and read it.
 */
package I;

import java.util.Set;

public class c_2 {
    public final Set a;

    public c_2(Set a) {
        this.a = a;
    }
}
