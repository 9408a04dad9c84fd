/*
 * Stand-in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader under the name
 * that the library code in app/tasks/DispatchRunnable.kt kind 7 uses: its lock (d) and executor
 * (f). Only those fields.
 */
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public class p_2 {
    public final Object d = new Object();
    public Executor f;
}
