/*
 * Stand-in for androidx.core.view.ViewPropertyAnimatorCompat under the name that the library branches of app/support/MultiTypeHolder use.
 * No behaviour.
 */
package app.view;

public class RequestBudget {
    public RequestBudget alpha(float value) {
        return this;
    }

    public RequestBudget setListener(Object listener) {
        return this;
    }

    public void cancel() {
    }
}
