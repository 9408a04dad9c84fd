package app.prefs;

import android.content.SharedPreferences;

/** Reads of the app's preferences ("catastro"). */
public final class UserPrefs {
    private UserPrefs() {
    }

    /** The id of the signed-in user (pref "userId", 0 when none), whose database the screen opens. */
    public static long savedUserId(SharedPreferences prefs) {
        return prefs.getLong("userId", 0L);
    }
}
