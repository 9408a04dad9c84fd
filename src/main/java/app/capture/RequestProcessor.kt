/*
 * Routes each camera request to the handler method for its subtype; a request matching none of the
 * four checked types is silently ignored.
 */
package app.capture

internal class RequestProcessor(private val processor: CameraRequestHandler) : suspend (CameraRequest) -> Unit {
    override suspend fun invoke(request: CameraRequest) {
        when (request) {
            is OpenRequest -> processor.processOpen(request)
            is PriorityRequest -> processor.processPriority(request)
            is CloseRequest -> processor.processClose(request)
            is CloseAllRequest -> processor.processCloseAll(request)
        }
    }
}
