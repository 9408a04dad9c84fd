/*
 * Stand-in for emoji2's EmojiCompatInitializer.BackgroundDefaultLoader under the name that the
 * library code in app/tasks/DispatchRunnable.kt kind 7 uses. Only the field it reads (the
 * context).
 */
package androidx.emoji2.text;

import android.content.Context;

public class j_2 {
    public Context a;
}
