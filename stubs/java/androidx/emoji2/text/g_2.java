/*
 * Stand-in for emoji2's EmojiCompat.MetadataRepoLoader under the name that the library code in
 * app/tasks/DispatchRunnable.kt kind 7 uses; a = load(callback). Only that member.
 */
package androidx.emoji2.text;

public interface g_2 {
    void a(i callback);
}
