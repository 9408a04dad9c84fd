/*
 * Stand-in for a value effect of camera-camera2-pipe's effect loop in
 * app/capture/RequestDispatcher.kt (mode 1, library code) under the name the code uses
 * (app.effects.Tick): value.
 */
package app.effects;

public class Tick implements Effect {
    public Object value;
}
