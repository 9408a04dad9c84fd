/*
 * Stand-in for androidx.dynamicanimation's SpringForce under the name that the library code in app/ui/util/UiUtils uses. Only the
 * members the code calls; no behaviour.
 */
package app.util.spring;

public class SpringSpec {
    public SpringSpec setStiffness(float stiffness) {
        return this;
    }

    public SpringSpec setDamping(float dampingRatio) {
        return this;
    }
}
