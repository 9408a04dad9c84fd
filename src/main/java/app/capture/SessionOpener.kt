/*
 * Sends one CameraCommand, code 0 with this camera id and error callback, into the host's commands
 * channel.
 */
package app.capture

import kotlinx.coroutines.CoroutineScope

class SessionOpener(private val host: CameraController, private val cameraId: String, private val callback: ErrorCallback) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        host.commands.send(CameraCommand(0, cameraId, callback))
    }
}
