/*
 * The R8-merged class C.e: the app's no-argument lambdas built as new C.e(kind) (kind 10: the step
 * after the overflow menu's "Elegir activo de la lista" has closed the current visit: it opens the
 * list of assets of the activity it captures), merged with an unidentified library result callback
 * that the kotlinx Deferred completion propagation in androidx/camera/lifecycle/b_2.java (default
 * case, library code) hands the completed value (h(value)).
 */
package C;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class e implements Function0 {
    public final int kind;
    public final Object captured;

    public e(int kind) {
        this(kind, null);
    }

    public e(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    public void h(Object value) {
    }

    @Override
    public Object invoke() {
        if (this.kind == 10) {
            ((cl.catastropoc.MainActivity) this.captured).showAssetList();
        }
        return Unit.INSTANCE;
    }
}
