/*
 * Stand-in for the MetadataRepoLoaderCallback that emoji2's EmojiCompatInitializer background
 * loader passes to the metadata loader (it forwards to the outer callback and shuts the executor
 * down), under the name that the library code in app/tasks/DispatchRunnable.kt kind 7 uses.
 * Only its constructor; no behaviour.
 */
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

import emoji.Emoji2Callback;

public class i {
    public final Emoji2Callback callback;
    public final ThreadPoolExecutor executor;

    public i(Emoji2Callback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }
}
