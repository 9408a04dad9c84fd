package app.prefs;

import android.content.SharedPreferences;

/** Reads of the app's preferences ("catastro"). */
public final class AttrUtils {
    private AttrUtils() {
    }

    /** The id of the signed-in user (pref "userId", 0 when none), whose database the screen opens. */
    public static long readSavedLong(SharedPreferences prefs) {
        return prefs.getLong("userId", 0L);
    }
}
