/*
 * Stand-in for appcompat's ResourceManagerInternal under the name that the library code in app/ui/util/UiUtils uses: getInstance()
 * and getDrawable(context, id), which goes to ContextCompat.getDrawable.
 */
package app.ui.host;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class ActivityHost {
    private static final ActivityHost INSTANCE = new ActivityHost();

    public static ActivityHost getInstance() {
        return INSTANCE;
    }

    public Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
