/*
 * Stand-in for androidx.activity's OnBackPressedDispatcher as the library copy in app/core
 * (BackHandle, BackPressedCallback) sees it, under the name it uses: f = the callback in
 * progress, g = its progress state, h_2 = the pending back event, d / e = handle lists, b() =
 * update the enabled state. Only the members the code uses; no behaviour.
 */
package W0;

import java.util.ArrayList;
import java.util.Collection;

public class e {
    public Collection d = new ArrayList();
    public Collection e = new ArrayList();
    public Object f;
    public int g;
    public Object h_2;

    public void b() {
    }
}
