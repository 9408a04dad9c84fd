package app.survey;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Behaves exactly like DateTimeFormatFunction with its own singleton. It converts the input with
 * longValue before calling PhotoUtil.formatDateTime.
 */
public final class DateTimeFormatFunctionAlt extends FunctionReferenceImpl implements Function1 {
    public static final DateTimeFormatFunctionAlt INSTANCE = new DateTimeFormatFunctionAlt(1, PhotoUtil.class, "formatDateTime", "formatDateTime(J)Ljava/lang/String;", 1);

    @Override
    public final Object invoke(Object millis) {
        return PhotoUtil.formatDateTime(((Number) millis).longValue());
    }

    public DateTimeFormatFunctionAlt(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
