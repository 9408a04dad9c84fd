/*
 * Ties one callback to its owner's handler so that disposing the handle unposts that callback
 * while it is still pending.
 */
package app.tasks;

import kotlinx.coroutines.DisposableHandle;

/**
 * Cancels by unposting the stored callback from the owner's handler.
 */
public final class CallbackCanceller implements DisposableHandle {
    public final Runnable callback;
    public final HandlerContext owner;

    public CallbackCanceller(HandlerContext handlerContext, Runnable callback) {
        this.owner = handlerContext;
        this.callback = callback;
    }

    @Override
    public final void dispose() {
        // Only pending posts of this same Runnable object are removed; one that already ran is
        // unaffected.
        this.owner.handler.removeCallbacks(this.callback);
    }
}
