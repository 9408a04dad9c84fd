/*
 * Stand-in for the runner of camera-camera2-pipe's effect loop in app/capture/RequestDispatcher.kt
 * (mode 1, library code) under the name the code uses (app.effects.EffectRunner): process(value),
 * scope.
 */
package app.effects;

import kotlinx.coroutines.CoroutineScope;

public class EffectRunner {
    public CoroutineScope scope;

    public void process(Object value) {
    }
}
