/*
 * Dialog confirm handler with two behaviours, chosen by the constructor used. The asset-id
 * constructor sets kind 0. The text-field constructor sets kind 1 and validates a phone height
 * before saving it.
 */
package app.survey;

import kotlin.text.StringsKt;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import cl.catastropoc.MainActivity;

import com.google.android.material.textfield.TextInputEditText;

public final class PromptConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final Object value;

    public PromptConfirmListener(MainActivity activity, String assetId) {
        this.kind = 0;
        this.activity = activity;
        this.value = assetId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        Object value = this.value;
        switch (this.kind) {
            case 0:
                String assetId = (String) value;
                activity.setActiveAssetId(assetId);
                // The same id is used as both the active asset id and its display name.
                activity.setActiveAssetName(assetId);
                break;
            default:
                // The field text is trimmed and commas become dots before parsing, so locale-style
                // input is accepted. For example, " 1,6 " becomes "1.6" and parses to 1.6.
                String rawHeight = StringsKt.trim(String.valueOf(((TextInputEditText)value).getText())).toString();
                String heightStr = StringsKt.replace(rawHeight, ',', '.', false);
                Double height = StringsKt.toDoubleOrNull(heightStr);
                if (height != null) {
                    double h = height.doubleValue();
                    // The bounds are inclusive, so 0.3 and 2.5 are accepted and 2.6 is not.
                    // Unparsable text skips this block.
                    if (h >= 0.3 && h <= 2.5) {
                        SharedPreferences prefs = activity.getPrefs();
                        // The height is stored as a float under phoneHeightMeters.
                        prefs.edit().putFloat("phoneHeightMeters", (float)h).apply();
                        activity.clearSelection();
                        String formatted = PhotoUtil.formatDecimal(height, 2);
                        MainActivity.showMessage(activity, "Altura guardada: " + formatted + " m");
                        // This break skips the error message; only failed parsing or an
                        // out-of-range value reaches it.
                        break;
                    }
                }
                MainActivity.showMessage(activity, "Ingresa una altura entre 0,3 y 2,5 m");
                break;
        }
    }

    public PromptConfirmListener(TextInputEditText field, MainActivity activity) {
        this.kind = 1;
        this.value = field;
        this.activity = activity;
    }
}
