package app.survey;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class FormatDateRef extends FunctionReferenceImpl implements Function1 {
    /**
     * A shared function object for PhotoUtil.formatDateShort, usable wherever a Function1 of a long
     * is expected.
     */
    public static final FormatDateRef INSTANCE = new FormatDateRef(1, PhotoUtil.class, "formatDateShort", "formatDateShort(J)Ljava/lang/String;", 1);

    @Override
    public final Object invoke(Object obj) {
        return PhotoUtil.formatDateShort(((Number) obj).longValue());
    }

    public FormatDateRef(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
