package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/** Vista que ejecuta una tarea cada vez que cambia la configuración. */
public final class ConfigurationAwareView extends View {

    /** Tarea que se ejecuta en cada cambio de configuración. */
    public final TaskRunnable task;

    /**
     * Any TaskRunnable works. With kind 0 it re-reads dark mode from the view's resources on each
     * change.
     */
    public ConfigurationAwareView(TaskRunnable task, Context context) {
        super(context);
        this.task = task;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs synchronously on the thread that delivers the configuration change.
        task.run();
    }
}
