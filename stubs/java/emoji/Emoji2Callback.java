/*
 * Stand-in for emoji2's EmojiCompat.MetadataRepoLoaderCallback as the background font loading in
 * app/tasks/DispatchRunnable.kt kind 7 (library code) names it. Only the member it calls.
 */
package emoji;

public abstract class Emoji2Callback {
    public abstract void onFailed(Throwable throwable);
}
