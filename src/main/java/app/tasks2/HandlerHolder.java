package app.tasks2;

import E2.a_2;
import E2.g_2;

import Z2.x_2;

public final class HandlerHolder extends a_2 implements g_2 {
    /**
     * Starts out pointing at this object, so it is never null after construction.
     */
    private volatile Object _preHandler = this;

    public HandlerHolder() {
        super(x_2.U);
    }
}
