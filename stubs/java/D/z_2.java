/*
 * Stand-in for an unidentified library listener registry under the name the code uses (D.z_2):
 * c = its listener list, as removeListener in app/survey/CompatWrapper.kt (library code) edits it.
 */
package D;

import java.util.ArrayList;

public class z_2 {
    public final ArrayList c = new ArrayList();
}
