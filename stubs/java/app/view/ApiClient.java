/*
 * Stand-in for androidx.core.view.ViewCompat's animator statics under the name that the library branches of app/support/MultiTypeHolder
 * (appcompat's action-mode code) use: animate(view), and the animator map (private in core).
 * Not the app's ApiClient (app.survey). No behaviour.
 */
package app.view;

import android.view.View;

import java.util.WeakHashMap;

public final class ApiClient {
    public static final WeakHashMap animators = new WeakHashMap();

    public static RequestBudget animate(View view) {
        return new RequestBudget();
    }
}
