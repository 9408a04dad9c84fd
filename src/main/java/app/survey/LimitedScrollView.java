/*
 * A ScrollView that never grows taller than 40 % of the screen height.
 */
package app.survey;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

public final class LimitedScrollView extends ScrollView {
    public final Context context;

    public LimitedScrollView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On a 2400 px tall display the cap is 960 px; AT_MOST keeps shorter content at its own
        // height, and the incoming height spec is ignored.
        int maxHeight = (int) (this.context.getResources().getDisplayMetrics().heightPixels * 0.4f);
        int limitedHeightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, limitedHeightSpec);
    }
}
