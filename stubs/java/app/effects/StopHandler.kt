/*
 * Stand-in for the stop handler of camera-camera2-pipe's effect loop under the name the code uses
 * (app.effects.StopHandler), which app/capture/RequestDispatcher.kt (mode 1, library code) launches
 * as a coroutine body. Written in Kotlin: the launch block is a suspend function type, which a Java
 * class cannot implement (a value of suspend (CoroutineScope) -> Unit passes for the block's
 * suspend CoroutineScope.() -> Unit).
 */
package app.effects

import kotlinx.coroutines.CoroutineScope

class StopHandler(private val effect: Stop) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    }
}
