package app.capture;

import cl.catastropoc.RecordStore;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * A one-argument function reference bound to a receiver; kind picks the method. Kind 7 (the photo
 * viewer of a visit card): RecordStore.photoTime(path).
 */
public final class MethodReference extends FunctionReferenceImpl implements Function1 {
    public final int kind;

    public MethodReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public Object invoke(Object arg) {
        return ((RecordStore) this.receiver).photoTime((String) arg);
    }
}
