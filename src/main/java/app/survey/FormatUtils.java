package app.survey;

import android.content.Context;

import java.util.Locale;

/** The formatting helpers under the name some callers use; each hands on to PhotoUtil. */
public final class FormatUtils {
    public static final Locale locale = PhotoUtil.locale;

    public static String formatDate(long millis) {
        return PhotoUtil.formatDateShort(millis);
    }

    public static String formatDateTime(long millis) {
        return PhotoUtil.formatDateTime(millis);
    }

    public static String formatDecimal(double value, int digits) {
        return PhotoUtil.formatDecimal(value, digits);
    }

    public static String translateReason(String reason) {
        return PhotoUtil.translateReason(reason);
    }

    public static int dpToPx(Context context, int dp) {
        return PhotoUtil.dpToPx(context, dp);
    }
}
