/*
 * Stand-in for the stop effect of camera-camera2-pipe's effect loop in
 * app/capture/RequestDispatcher.kt (mode 1, library code) under the name the code uses
 * (app.effects.Stop).
 */
package app.effects;

public class Stop implements Effect {
}
