/*
 * Stand-in for appcompat's SupportActionModeWrapper.CallbackWrapper under the name that the library
 * code in app/support/MultiTypeHolder uses: the wrapped callback, its context, the menu cache and
 * wrap(mode). Only the members the code calls.
 */
package app.capture;

import app.actionmode.ModeHandle;
import app.actionmode.ModeWrapper;

public class CallbackRegistry {
    public Object callback;
    public Object context;
    public Object menus;

    public ModeWrapper wrap(ModeHandle mode) {
        return null;
    }
}
