/*
 * Each time the map camera stops moving, the owning overlay rebuilds its marker source and then
 * its line source.
 */
package app.survey;

import org.maplibre.android.maps.MapLibreMap;

public final class MapReadyListener implements MapLibreMap.OnCameraIdleListener {
  public final MapOverlay owner;

  public MapReadyListener(MapOverlay owner) {
    this.owner = owner;
  }

  @Override
  public final void onCameraIdle() {
    owner.updateMarkerSource();
    owner.updateLineSource();
  }
}
