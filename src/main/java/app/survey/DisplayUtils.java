package app.survey;

import android.content.Context;

/** dp to pixels under the name the photo viewer uses; hands on to PhotoUtil. */
public final class DisplayUtils {
    public static int dpToPx(Context context, int dp) {
        return PhotoUtil.dpToPx(context, dp);
    }
}
