package app.core;

import android.view.View;
import kotlin.ResultKt;

import cl.catastropoc.MainActivity;

import sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.camera.PendingAction;
import app.survey.ApiClient;
import app.survey.ZoomImageView;
import c0.Action;

import java.io.File;
import java.util.List;

/** Runnable de una sola acción, elegida por {@code kind}. */
public final class ActionRunnable implements Runnable {

    /** Qué acción ejecuta {@code run()}. */
    public final int kind;

    /**
     * El objetivo de la acción, cuyo tipo depende de {@code kind}:
     * <ul>
     *   <li>{@link TaskCleaner};</li>
     *   <li>{@link PendingAction};</li>
     *   <li>{@link Action};</li>
     *   <li>{@link ApiClient}, a cerrar el ingreso en el servidor;</li>
     *   <li>{@code Iterable} de rutas a archivos;</li>
     *   <li>{@code List<String>} de rutas a archivos;</li>
     *   <li>{@link ZoomImageView};</li>
     *   <li>{@link K1.h};</li>
     *   <li>{@link k2.d_2};</li>
     *   <li>{@link k2.j_2};</li>
     *   <li>{@link TextInputLayout};</li>
     *   <li>la vista del mapa.</li>
     * </ul>
     */
    public final Object value;

    /**
     * kind must match the runtime type of value. A mismatch throws ClassCastException only when
     * run() executes, not here.
     */
    public ActionRunnable(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /** Cierra el ingreso en el servidor. */
    public ActionRunnable(MainActivity activity, ApiClient api) {
        // The activity argument is not kept. Only api is stored, under kind 3.
        this(3, api);
    }

    @Override public void run() {
        // Any kind above 10, or a negative one, takes the default branch and casts value to the
        // map view.
        switch (kind) {
            case 0:
                TaskCleaner.clean((TaskCleaner) value);
                break;
            case 1:
                ((PendingAction) value).execute();
                break;
            case 2:
                ((Action) value).execute();
                break;
            case 3: {
                // Un fallo al cerrar el ingreso se descarta.
                try {
                    ((ApiClient) value).request("DELETE", "/api/v1/ingreso", null, null);
                } catch (Throwable e) {
                    // Catching Throwable also traps Errors. Nothing is rethrown, so run() always
                    // returns normally.
                    ResultKt.createFailure(e);
                }
                break;
            }
            case 4: {
                // Borra los archivos de cada ruta.
                // File.delete() returns false on failure and the result is ignored. An element
                // that is not a String throws and skips the remaining paths.
                for (Object path : (Iterable) value) new File((String) path).delete();
                break;
            }
            case 5: {
                // An empty list deletes nothing. A missing file is skipped silently.
                for (String path : (List<String>) value) new File(path).delete();
                break;
            }
            case 6:
                ZoomImageView.runFitToView((ZoomImageView) value);
                break;
            case 7: {
                // Sigue asentando el panel lateral mientras el arrastre continúe.
                K1.h sheet = (K1.h) value;
                sheet.c = false;
                SideSheetBehavior behavior = (SideSheetBehavior) sheet.e;
                M0.f_2 drag = behavior.i;
                if (drag != null && drag.f()) sheet.a(sheet.b);
                else if (behavior.h == 2) {
                    behavior.w(sheet.b);
                }
                break;
            }
            case 8:
                ((k2.d_2) value).t(true);
                break;
            case 9: {
                // Sincroniza el estado con la lista desplegable visible.
                k2.j_2 dropdown = (k2.j_2) value;
                // Read once, so t() and m get the same value even if the popup state changes in
                // between.
                boolean showing = dropdown.h.isPopupShowing();
                dropdown.t(showing);
                dropdown.m = showing;
                break;
            }
            case 10:
                ((TextInputLayout) value).getEditText().requestLayout();
                break;
            default: {
                View view = (org.maplibre.android.maps.MapView) value;
                // Posted rather than run inline, so the work happens on a later pass of the view's
                // message queue.
                view.post(new org.maplibre.android.maps.x_2(0, view));
            }
        }
    }
}
