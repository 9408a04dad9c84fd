package app.tasks;

import kotlinx.coroutines.DisposableHandle;

/**
 * Cancels by unposting the stored callback from the owner's handler.
 */
public final class CallbackCanceller implements DisposableHandle {
    public final Runnable callback;
    public final ClusterState owner;

    public CallbackCanceller(ClusterState clusterState, Runnable callback) {
        this.owner = clusterState;
        this.callback = callback;
    }

    @Override
    public final void dispose() {
        this.owner.handler.removeCallbacks(this.callback);
    }
}
