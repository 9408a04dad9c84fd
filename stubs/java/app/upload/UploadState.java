/*
 * Stand-in for an unidentified library state object whose CompletableDeferred the coroutine
 * Deferred settle in app/survey/HistoryLambda.java (kind >= 2, library code) completes: result.
 */
package app.upload;

import kotlinx.coroutines.CompletableDeferred;

public class UploadState {
    public CompletableDeferred result;
}
