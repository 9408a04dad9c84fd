/*
 * Measures LimitedScrollView at an exact 400 px width and an unspecified height, so the view picks
 * its own height from its child.
 */
package app.survey;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LimitedScrollViewTest {
    private static int measuredHeight(Context context, int contentHeight) {
        LimitedScrollView scroll = new LimitedScrollView(context);
        View content = new View(context);
        content.setMinimumHeight(contentHeight);
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return scroll.getMeasuredHeight();
    }

    @Test
    public void capsTallContentAtFortyPercentOfTheDisplayAndLetsShortContentStayShort() {
        Context context = ApplicationProvider.getApplicationContext();
        // The cap is 40% of the display height, truncated to int: a 100000 px child is cut to it,
        // while a 30 px child keeps its 30.
        int cap = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.4f);
        assertEquals(cap, measuredHeight(context, 100000));
        assertEquals(30, measuredHeight(context, 30));
    }
}
