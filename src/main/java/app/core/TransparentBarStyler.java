/*
 * Makes both bars color 0 regardless of the styles' scrims, turns status-bar contrast enforcement
 * off and navigation-bar enforcement on. It then calls the controller's X and W with the inverted
 * dark flags.
 */
package app.core;

import A.f0;

import G0.l0_2;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Barras transparentes, sin contraste forzado en la barra de estado.
 */
public abstract class TransparentBarStyler extends CutoutModeBarStyler {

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
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(true);
        l1.g_2 attachment = new l1.g_2(view);
        f0 controller;
        // Same controller choice as the base class: l0_2 from API 35 and f0 below. Each call gets
        // !isDark for its bar, so a dark bar gets false.
        if (Build.VERSION.SDK_INT >= 35) {
            controller = new l0_2(window, attachment);
        } else {
            controller = new f0(window, attachment);
        }
        controller.X(!isDarkStatus);
        controller.W(!isDarkNav);
    }
}
