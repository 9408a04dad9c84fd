package app.survey;

/**
 * Callable reference whose call returns System.currentTimeMillis() boxed as a Long.
 */
public final class CurrentTimeMillisRef extends P2.f_2 implements O2.a_2 {
    public static final CurrentTimeMillisRef CURRENT_TIME_MILLIS = new CurrentTimeMillisRef(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    public CurrentTimeMillisRef(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override
    public final Object b() {
        return Long.valueOf(System.currentTimeMillis());
    }
}
