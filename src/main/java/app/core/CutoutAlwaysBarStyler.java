package app.core;

import android.view.Window;

/**
 * Igual que {@link TransparentBarStyler} pero establece
 * {@code layoutInDisplayCutoutMode} = 3 (siempre).
 */
public class CutoutAlwaysBarStyler extends TransparentBarStyler {

    @Override
    public void applyCutoutMode(Window window) {
        // This replaces the value 1 that CutoutModeBarStyler sets.
        window.getAttributes().layoutInDisplayCutoutMode = 3;
    }
}
