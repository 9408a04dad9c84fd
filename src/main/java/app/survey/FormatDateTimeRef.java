/*
 * Lets code that expects a one-argument function format epoch-millisecond values through
 * PhotoUtil.formatDateTime.
 */
package app.survey;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Function object wrapping PhotoUtil.formatDateTime(long) as a one-argument function. INSTANCE
 * is the single shared instance.
 */
public final class FormatDateTimeRef extends FunctionReferenceImpl implements Function1 {

    public static final FormatDateTimeRef INSTANCE = new FormatDateTimeRef(1, PhotoUtil.class, "formatDateTime", "formatDateTime(J)Ljava/lang/String;", 1);

    @Override
    public final Object invoke(Object obj) {
        // Any Number is accepted and narrowed with longValue; a non-Number argument throws
        // ClassCastException.
        return PhotoUtil.formatDateTime(((Number) obj).longValue());
    }

    public FormatDateTimeRef(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
