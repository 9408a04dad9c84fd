package app.survey;

/**
 * Behaves exactly like DateTimeFormatFunction with its own singleton. It converts the input with
 * longValue before calling PhotoUtil.formatDateTime.
 */
public final class DateTimeFormatFunctionAlt extends P2.f_2 implements O2.l_2 {
    public static final DateTimeFormatFunctionAlt INSTANCE = new DateTimeFormatFunctionAlt(1, PhotoUtil.class, "formatDateTime", "formatDateTime(J)Ljava/lang/String;", 1);

    @Override
    public final Object h(Object millis) {
        return PhotoUtil.formatDateTime(((Number) millis).longValue());
    }

    public DateTimeFormatFunctionAlt(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
