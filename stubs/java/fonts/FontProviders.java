/*
 * Stand-in for emoji2's DefaultEmojiCompatConfig.create(Context) (which finds a downloadable-font
 * provider, or none) as the background font loading in app/tasks/DispatchRunnable.kt kind 7
 * (library code) names it; the result's loader is the config's metadata loader. Only the members
 * it uses; no behaviour (no provider is found).
 */
package fonts;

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
