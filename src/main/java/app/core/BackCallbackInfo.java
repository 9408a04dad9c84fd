/*
 * Pairs a back callback with an optional owner as an immutable value, so two infos built from the
 * same callback and owner compare equal and hash alike. toString prints both parts.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

/**
 * Par de una {@link BackPressedCallback} y su dueño opcional.
 */
public final class BackCallbackInfo {

    public final BackPressedCallback callback;

    public final a1.e owner;

    public BackCallbackInfo(a1.e owner, BackPressedCallback callback) {
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BackCallbackInfo)) return false;
        BackPressedCallback otherCallback = ((BackCallbackInfo) other).callback;
        if (!P2.h.a(this.callback, otherCallback)) return false;
        a1.e otherOwner = ((BackCallbackInfo) other).owner;
        return P2.h.a(this.owner, otherOwner);
    }

    @Override
    public final int hashCode() {
        // The callback must be non-null or this throws. A null owner adds 0, so the hash is then
        // just 31 times the callback's hash.
        return (this.callback.hashCode() * 31) + (this.owner == null ? 0 : this.owner.hashCode());
    }

    @Override
    public final String toString() {
        return "OnBackPressedCallbackInfo(callback=" + callback + ", owner=" + owner + ")";
    }
}
