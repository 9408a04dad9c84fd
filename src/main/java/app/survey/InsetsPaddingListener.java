/*
 * Pads three views so their content clears the system bars and display cutout, recomputing the
 * padding on each inset dispatch.
 */
package app.survey;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import kotlin.jvm.functions.Function1;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final LinearLayout topView;
    public final Context context;
    public final TextView titleView;
    public final Function1 footerCallback;
    public final LinearLayout bottomView;

    public InsetsPaddingListener(LinearLayout topView, Context context, TextView titleView, Function1 footerCallback, LinearLayout bottomView) {
        this.topView = topView;
        this.context = context;
        this.titleView = titleView;
        this.footerCallback = footerCallback;
        this.bottomView = bottomView;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // Combining the two type masks gives, per side, the larger of the bar and cutout insets.
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        Context context = this.context;

        int top = PhotoUtil.dpToPx(context, 8) + insets.top;
        LinearLayout linearLayout = this.topView;
        // Padding is set to an absolute value rather than added, so repeated dispatches do not
        // stack; the other sides keep their current padding.
        linearLayout.setPadding(linearLayout.getPaddingLeft(), top, linearLayout.getPaddingRight(), linearLayout.getPaddingBottom());

        // The title absorbs the bottom inset only when there is no footerCallback: with a 48 px
        // inset and dpToPx(context, 16) giving 32, its bottom padding is 80 without a callback and
        // 32 with one.
        int i = footerCallback == null ? insets.bottom : 0;

        int bottomPath = PhotoUtil.dpToPx(context, 16) + i;
        TextView textView = this.titleView;
        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), bottomPath);

        int bottom = PhotoUtil.dpToPx(context, 16) + insets.bottom;
        LinearLayout linearLayout2 = this.bottomView;
        linearLayout2.setPadding(linearLayout2.getPaddingLeft(), linearLayout2.getPaddingTop(), linearLayout2.getPaddingRight(), bottom);

        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets;
    }
}
