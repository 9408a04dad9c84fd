package app.survey;

import java.util.ArrayList;

/**
 * Work on the map's style asked for before the style existed: run at once when the style is there,
 * else queued until MapStyler flushes it after building the sources.
 */
public final class PendingUpdates {
    public final MapOverlay overlay;
    public final ArrayList<Runnable> queue = new ArrayList<>();

    public PendingUpdates(MapOverlay overlay) {
        this.overlay = overlay;
    }

    public final void post(Runnable work) {
        if (this.overlay.style != null) {
            work.run();
        } else {
            this.queue.add(work);
        }
    }

    public final void flush() {
        ArrayList<Runnable> work = new ArrayList<>(this.queue);
        this.queue.clear();
        for (Runnable runnable : work) {
            runnable.run();
        }
    }
}
