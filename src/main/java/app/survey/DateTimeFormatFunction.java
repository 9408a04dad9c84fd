/*
 * Wraps PhotoUtil.formatDateTime as a one-argument Kotlin function object, shared through the
 * single INSTANCE.
 */
package app.survey;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class DateTimeFormatFunction extends FunctionReferenceImpl implements Function1 {
    public static final DateTimeFormatFunction INSTANCE = new DateTimeFormatFunction(1, PhotoUtil.class, "formatDateTime", "formatDateTime(J)Ljava/lang/String;", 1);

    @Override
    public final Object invoke(Object millis) {
        // The argument must be a Number and is narrowed to long milliseconds; any other type
        // throws ClassCastException.
        return PhotoUtil.formatDateTime(((Number) millis).longValue());
    }

    public DateTimeFormatFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
