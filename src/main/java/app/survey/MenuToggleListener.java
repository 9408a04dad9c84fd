package app.survey;

import cl.catastropoc.MainActivity;
import cl.catastropoc.R;
import com.google.android.material.button.MaterialButtonToggleGroup;

/** Al marcarse un botón del selector de modo, aplica en la actividad el modo elegido. */
public final class MenuToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final MainActivity activity;

    public MenuToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int itemId, boolean isChecked) {
        // Unchecking is ignored. The mode comes only from the newly checked button, and it is true
        // only for botonRecibirBtn.
        if (isChecked) {
            activity.setSatelliteView(itemId == R.id.button_satellite);
        }
    }
}
