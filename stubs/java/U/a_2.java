/*
 * Stand-in for a merged camera class under the name the code uses (U.a_2): V = the object it
 * wraps (the PreviewView of camera-view's surface provider in app/tasks/DispatchTask.java kind 3;
 * the JPEG quirk in app/survey/CompatWrapper.kt). Library code only.
 */
package U;

public class a_2 {
    public Object V;

    public a_2(Object v) {
        this.V = v;
    }
}
