package app.survey;

import android.content.Context;

/**
 * Function object of arity 1. Its h builds a GnssListenerRegistration from the Context it
 * receives.
 */
public final class StoreFactory extends P2.f_2 implements O2.l_2 {
    public static final StoreFactory FACTORY = new StoreFactory(1, GnssListenerRegistration.class, "<init>", "<init>(Landroid/content/Context;)V", 0);

    @Override
    public final Object h(Object obj) {
        Context context = (Context) obj;
        P2.h.e("p0", context);
        return new GnssListenerRegistration(context);
    }

    public StoreFactory(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
