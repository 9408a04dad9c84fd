package app.capture

import android.hardware.camera2.CameraManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Sends camera availability changes into the flow through an AvailabilityListener until the flow
 * closes.
 */
internal class CameraAvailabilityWatcher(private val host: CameraController) : suspend (ProducerScope<Any>) -> Unit {
    override suspend fun invoke(producer: ProducerScope<Any>) {
        val cb = AvailabilityListener(producer)
        val cm = host.context.get() as CameraManager
        // Callbacks are delivered on the host's executor.
        cm.registerAvailabilityCallback(host.threads.executor, cb)
        // Waits until the flow is closed, then runs the cleanup for the callback.
        producer.awaitClose(CleanupAction(1, cm, cb))
    }
}
