/*
 * Stand-in for emoji2's DefaultEmojiCompatConfig.create(Context) (which finds a downloadable-font
 * provider, or none) as the background font loading in app/tasks/DispatchRunnable.kt kind 7
 * (library code) names it; the result's loader is the config's metadata loader. Only the members
 * it uses; no behaviour (no provider is found). It lives in package emoji, not fonts as the code
 * imports it: a root package named fonts on the class path hides the runtime's font files from
 * Robolectric.
 */
package emoji;

import android.content.Context;

public final class FontProviders {
    private FontProviders() {
    }

    public static Config resolve(Context context) {
        return null;
    }

    /** The EmojiCompat config found; loader is its metadata loader. */
    public static class Config {
        public Object loader;
    }
}
