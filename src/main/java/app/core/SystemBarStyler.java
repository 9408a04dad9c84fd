package app.core;

import A.f0;

import G0.l0_2;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Aplica a la ventana los colores de las barras de estado y de navegación y la apariencia
 * clara u oscura de sus iconos.
 *
 * @see TransparentBarStyler
 * @see EdgeToEdgeBarStyler
 */
public abstract class SystemBarStyler {

    /**
     * Recibe los estilos de cada barra y si cada una está en modo oscuro.
     */
    public void applySystemBarStyle(
            SystemBarStyle statusBarStyle,
            SystemBarStyle navigationBarStyle,
            Window window,
            View view,
            boolean isDarkStatus,
            boolean isDarkNav) {
        r3.c_2.C(window, false);
        // Each bar picks its scrim from its own dark flag, so the two bars can differ.
        window.setStatusBarColor(isDarkStatus ? statusBarStyle.darkScrim : statusBarStyle.lightScrim);
        window.setNavigationBarColor(isDarkNav ? navigationBarStyle.darkScrim : navigationBarStyle.lightScrim);
        l1.g_2 attachment = new l1.g_2(view);
        f0 controller;
        // SDK 35 is Android 15. Both controllers receive the same window and view.
        if (Build.VERSION.SDK_INT >= 35) {
            controller = new l0_2(window, attachment);
        } else {
            controller = new f0(window, attachment);
        }
        // Each call receives the negation of its dark flag, so a bar in dark mode gets false.
        controller.X(!isDarkStatus);
        controller.W(!isDarkNav);
    }
}
