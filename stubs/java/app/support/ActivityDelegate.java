/*
 * Stand-in for appcompat's AppCompatDelegateImpl as the action-mode branches of
 * app/support/MultiTypeHolder see it. Only the members the code uses; no behaviour.
 */
package app.support;

import android.view.View;
import android.view.Window;

import app.view.RequestBudget;

public class ActivityDelegate {
    public Object actionMode;
    public View actionModeView;
    public Object actionModePopup;
    public Runnable showActionModePopup;
    public RequestBudget fadeAnimator;
    public View subDecor;
    public Window window;

    public void updateBackHandling() {
    }
}
