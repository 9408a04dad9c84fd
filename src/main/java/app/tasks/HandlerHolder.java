/*
 * Coroutine context element registered under the CoroutineExceptionHandler key, holding a volatile
 * field that starts out pointing at itself.
 */
package app.tasks;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class HandlerHolder extends AbstractCoroutineContextElement implements CoroutineContext.Element {
    private volatile Object _preHandler = this;

    public HandlerHolder() {
        super(CoroutineExceptionHandler.Key);
    }
}
