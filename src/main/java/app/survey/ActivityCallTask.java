/*
 * Wraps a call on MainActivity as a no-argument Kotlin function. It returns Unit once the call is
 * made: kind 0 selects the asset named by text, and any other kind opens the visit dialog with
 * text.
 */
package app.survey;

import cl.catastropoc.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityCallTask implements Function0 {
    public final int kind;
    public final String text;
    public final MainActivity activity;

    public ActivityCallTask(MainActivity activity, String str, int i) {
        this.kind = i;
        this.activity = activity;
        this.text = str;
    }

    @Override
    public final Object invoke() {
        Unit unitObject = Unit.INSTANCE;
        String str = this.text;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.selectAsset(str);
                break;
            default:
                activity.showVisitDialog(str);
                break;
        }
        return unitObject;
    }
}
