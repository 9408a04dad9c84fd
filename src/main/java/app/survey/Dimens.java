package app.survey;

import android.content.Context;

/** dp to pixels under the name the visit history uses; hands on to PhotoUtil. */
public final class Dimens {
    public static int dp(Context context, int dp) {
        return PhotoUtil.dpToPx(context, dp);
    }
}
