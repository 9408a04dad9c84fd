/*
 * Stand-in for an unidentified library object handed on to UploadBlock by the coroutine Deferred
 * settle in app/survey/HistoryLambda.java (kind >= 2, library code). Declares nothing.
 */
package app.upload;

public class UploadContext {
}
