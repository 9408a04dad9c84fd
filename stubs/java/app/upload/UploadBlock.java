/*
 * Stand-in for the unidentified suspend lambda (a Kotlin coroutine block) that the coroutine
 * Deferred settle in app/survey/HistoryLambda.java (kind >= 2, library code) launches for a retry:
 * (task, context, state, continuation). No behaviour.
 */
package app.upload;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public class UploadBlock implements Function2 {
    public UploadBlock(UploadTask task, UploadContext context, UploadState state, Continuation continuation) {
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return null;
    }
}
