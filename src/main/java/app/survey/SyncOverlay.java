package app.survey;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time of the last visit sent, in the map's corner line after the attribution. renderer is
 * the part that redraws it (the overlay itself).
 */
public final class SyncOverlay {
    public final MapOverlay map;
    public final SyncOverlay renderer = this;
    public Long syncTimestamp;

    public SyncOverlay(MapOverlay map) {
        this.map = map;
    }

    public final void refresh() {
        this.map.updateAttribution();
        if (this.syncTimestamp != null) {
            String time = new SimpleDateFormat("dd-MM HH:mm", Locale.US).format(new Date(this.syncTimestamp));
            this.map.attributionView.append(" · último envío " + time);
        }
    }
}
