/*
 * Runnable that pushes a text onto the main activity's UI. Mode 0 shows it as a message through
 * MainActivity.showMessage. Any other mode writes it into the title view and puts a fixed subtitle
 * under it.
 */
package app.survey;

import app.binding.ActivityMainBinding;

import cl.catastropoc.MainActivity;

public final class BindingTextRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String text;

    public BindingTextRunnable(MainActivity mainActivity, String str, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        // Only 0 has its own branch; every other mode value takes the title path.
        switch (this.mode) {
            case 0:
                MainActivity.showMessage(mainActivity, this.text);
                return;
            default:
                ActivityMainBinding mainBinding = mainActivity.binding;
                mainBinding.titleView.setText(this.text);
                ActivityMainBinding mainBinding2 = mainActivity.binding;
                // The fixed subtitle tells the user this step happens only the first time after
                // the app is updated.
                mainBinding2.subtitleView.setText("Solo la primera vez después de actualizar la app");
                return;
        }
    }
}
