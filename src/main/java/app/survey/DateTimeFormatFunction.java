package app.survey;

public final class DateTimeFormatFunction extends P2.f_2 implements O2.l_2 {
    public static final DateTimeFormatFunction INSTANCE = new DateTimeFormatFunction(1, PhotoUtil.class, "formatDateTime", "formatDateTime(J)Ljava/lang/String;", 1);

    @Override
    public final Object h(Object millis) {
        // Accepts any Number. longValue truncates fractional milliseconds, and a non-Number input
        // fails the cast.
        return PhotoUtil.formatDateTime(((Number) millis).longValue());
    }

    public DateTimeFormatFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
