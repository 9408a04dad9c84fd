/*
 * Stand-in for androidx.activity.SystemBarStyle under the name that the library copy of
 * EdgeToEdge in app/core (SystemBarStyler and subclasses, TaskRunnable kind 0) uses; the served
 * class keeps these members internal. Only the members the code reads.
 */
package app.core;

import kotlin.jvm.functions.Function1;

public class SystemBarStyle {
    public int lightScrim;
    public int darkScrim;
    /** Resources -> Boolean: whether the bar is in dark mode. */
    public Function1 detectDarkMode;
}
