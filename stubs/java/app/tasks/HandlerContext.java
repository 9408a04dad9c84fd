/*
 * Stand-in for kotlinx-coroutines-android's HandlerContext under the name that the library code in
 * app/tasks/CallbackCanceller.java uses: the real class keeps its handler private. Only the
 * member it reads.
 */
package app.tasks;

import android.os.Handler;

public final class HandlerContext {
    public final Handler handler;

    public HandlerContext(Handler handler) {
        this.handler = handler;
    }
}
