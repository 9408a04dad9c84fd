/*
 * Stand-in for appcompat's MenuWrapperICS (a framework Menu over a SupportMenu) under the name
 * that the library branches of app/support/MultiTypeHolder use; a plain appcompat MenuBuilder here, no wrapping.
 */
package app.menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

public class MenuAdapter extends MenuBuilder {
    public MenuAdapter(Context context, MenuModel source) {
        super(context);
    }
}
