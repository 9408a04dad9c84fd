/*
 * Stand-in for an unidentified camera-core runnable under the name the code uses (W.i), which
 * one role of app/survey/CompatWrapper.kt (library code, type 8) runs on success.
 */
package W;

public class i implements Runnable {
    @Override
    public void run() {
    }
}
