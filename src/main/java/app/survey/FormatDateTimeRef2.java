package app.survey;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class FormatDateTimeRef2 extends FunctionReferenceImpl implements Function1 {
    /**
     * A shared function object for FormatUtils.formatDateTime, usable wherever a Function1 is
     * expected.
     */
    public static final FormatDateTimeRef2 INSTANCE = new FormatDateTimeRef2(1, FormatUtils.class, "formatDateTime", "formatDateTime(J)Ljava/lang/String;", 1);

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Number; any other type fails with ClassCastException.
        return FormatUtils.formatDateTime(((Number) obj).longValue());
    }

    public FormatDateTimeRef2(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
