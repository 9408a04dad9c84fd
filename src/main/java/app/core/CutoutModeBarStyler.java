package app.core;

import android.view.Window;

/**
 * Añade el modo de recorte de pantalla: {@code layoutInDisplayCutoutMode} = 1 (bordes cortos).
 */
public abstract class CutoutModeBarStyler extends SystemBarStyler {

    public void applyCutoutMode(Window window) {
        // Subclasses override this method to pick another mode. CutoutAlwaysBarStyler uses 3.
        window.getAttributes().layoutInDisplayCutoutMode = 1;
    }
}
