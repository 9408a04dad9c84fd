package app.survey;

import android.graphics.drawable.Drawable;

/**
 * A mark the overlay draws on its "marcas" source: an image at a position with an optional title
 * and detail, registered in the style under key.
 */
public final class Marker implements ItemControl {
    public final MapOverlay overlay;
    public final GeoPoint position;
    public final Drawable image;
    public final String title;
    public final String detail;
    public boolean visible;
    public final String key;

    public Marker(MapOverlay overlay, GeoPoint position, Drawable image, String title, String detail, boolean visible, String key) {
        this.overlay = overlay;
        this.position = position;
        this.image = image;
        this.title = title;
        this.detail = detail;
        this.visible = visible;
        this.key = key;
    }

    @Override
    public void remove() {
        overlay.markers.remove(this);
        overlay.updateMarkerSource();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.visible = enabled;
        overlay.updateMarkerSource();
    }
}
