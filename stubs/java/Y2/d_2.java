/*
 * Stand-in for an unidentified library state holder under the name the code uses (Y2.d_2); b =
 * its state field updater, as markCreated in app/survey/CompatWrapper.kt (library code) uses it.
 */
package Y2;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class d_2 {
    public static AtomicReferenceFieldUpdater<d_2, Object> b;
}
