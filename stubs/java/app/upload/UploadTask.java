/*
 * Stand-in for an unidentified library task whose service scope the coroutine Deferred settle in
 * app/survey/HistoryLambda.java (kind >= 2, library code) launches a retry in: service.scope.
 */
package app.upload;

import kotlinx.coroutines.CoroutineScope;

public class UploadTask {
    public Service service;

    public static class Service {
        public CoroutineScope scope;
    }
}
