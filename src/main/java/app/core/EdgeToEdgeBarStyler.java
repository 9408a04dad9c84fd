/*
 * Gives both system bars color 0 whatever the styles' scrims, enforces contrast only on the
 * navigation bar and leaves the status bar's contrast setting untouched. It then builds a
 * controller for the window and view and passes it each bar's inverted dark flag.
 */
package app.core;

import A.f0;

import G0.l0_2;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.List;

/**
 * Barras transparentes; solo la barra de navegación fuerza el contraste.
 */
public final class EdgeToEdgeBarStyler extends CutoutAlwaysBarStyler {

    @Override
    public void applySystemBarStyle(
            SystemBarStyle statusBarStyle,
            SystemBarStyle navigationBarStyle,
            Window window,
            View view,
            boolean isDarkStatus,
            boolean isDarkNav) {
        r3.c_2.C(window, false);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        ViewGroup viewGroup = null;
        if (view instanceof ViewGroup) {
            viewGroup = (ViewGroup) view;
        }
        if (viewGroup != null) {
            // Busca el primer hijo cuya etiqueta es una lista de cuatro marcas; el resultado no se usa.
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                View child = viewGroup.getChildAt(index);
                if (child == null) throw new IndexOutOfBoundsException();
                Object tag = child.getTag();
                if (tag instanceof List) {
                    List list = (List) tag;
                    // A match needs exactly four elements with the first of type J0.a_2, and the
                    // break stops the scan at the first matching child.
                    if (list.size() == 4 && list.get(0) instanceof J0.a_2) {
                        for (Object element : (Iterable) tag) {
                            if (element instanceof J0.a_2) {
                                J0.a_2 marker = (J0.a_2) element;
                            }
                        }
                        break;
                    }
                }
            }
        }
        window.setNavigationBarContrastEnforced(true);
        l1.g_2 attachment = new l1.g_2(view);
        f0 controller;
        // API 35 and later use the l0_2 controller, older versions f0. Both get the window and an
        // l1.g_2 wrapping the view.
        if (Build.VERSION.SDK_INT >= 35) {
            controller = new l0_2(window, attachment);
        } else {
            controller = new f0(window, attachment);
        }
        controller.X(!isDarkStatus);
        controller.W(!isDarkNav);
    }
}
