package app.tasks2;

import Z2.C0_2;
import Z2.N;

/**
 * Cancels by unposting the stored callback from the owner's handler.
 */
public final class CallbackCanceller implements N {
    public final C0_2 callback;
    public final ClusterState owner;

    public CallbackCanceller(ClusterState clusterState, C0_2 callback) {
        this.owner = clusterState;
        this.callback = callback;
    }

    @Override
    public final void a() {
        this.owner.handler.removeCallbacks(this.callback);
    }
}
