/*
 * Stand-in for a merged ViewPropertyAnimatorListener (appcompat's action-mode fade listener,
 * picked by an int) under the name that the library branches of app/support/MultiTypeHolder use. Only the constructor the code calls.
 */
package app.anim;

public class AnimListener {
    public AnimListener(int kind, Object target) {
    }
}
