/*
 * Kotlin function object that builds a GnssListenerRegistration from a Context, shared as the
 * single FACTORY instance.
 */
package app.survey;

import android.content.Context;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class StoreFactory extends FunctionReferenceImpl implements Function1 {
    /**
     * Describes itself as a one-argument reference to GnssListenerRegistration's Context
     * constructor.
     */
    public static final StoreFactory FACTORY = new StoreFactory(1, GnssListenerRegistration.class, "<init>", "<init>(Landroid/content/Context;)V", 0);

    @Override
    public final Object invoke(Object obj) {
        // Any argument that isn't a Context fails this cast with ClassCastException.
        Context context = (Context) obj;
        P2.h.e("p0", context);
        return new GnssListenerRegistration(context);
    }

    public StoreFactory(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
