/*
 * Stand-in for an effect of camera-camera2-pipe's effect loop in app/capture/RequestDispatcher.kt
 * (mode 1, library code) under the name the code uses (app.effects.Effect).
 */
package app.effects;

public interface Effect {
}
