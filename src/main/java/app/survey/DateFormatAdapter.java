package app.survey;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Function reference to PhotoUtil.formatDate, usable wherever a one-argument function is expected.
 */
public final class DateFormatAdapter extends FunctionReferenceImpl implements Function1 {
    public static final DateFormatAdapter INSTANCE = new DateFormatAdapter(1, PhotoUtil.class, "formatDate", "formatDate(J)Ljava/lang/String;", 1);

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Number; its long value is what gets formatted.
        return PhotoUtil.formatDateShort(((Number) obj).longValue());
    }

    public DateFormatAdapter(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }
}
