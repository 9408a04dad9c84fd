package app.survey;

import org.maplibre.android.maps.r_2;

public final class MapReadyListener implements r_2 {
  public final MapOverlay owner;

  public MapReadyListener(MapOverlay owner) {
    this.owner = owner;
  }

  /**
   * Each call refreshes the marker source first, then the line source.
   */
  @Override
  public final void a() {
    owner.markerSource.refresh();
    owner.lineSource.refresh();
  }
}
