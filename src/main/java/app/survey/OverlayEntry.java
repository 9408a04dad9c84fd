/*
 * One line in a map overlay; remove and setEnabled each change the overlay's line state and then
 * rebuild the line source, so the map reflects the change at once.
 */
package app.survey;

import java.util.List;

public final class OverlayEntry implements ItemControl {
  public final MapOverlay map;
  public final List list;
  public final int index;
  public final float width;
  public boolean enabled;

  public OverlayEntry(
      final MapOverlay map,
      final List list,
      final int index,
      final float width
  ) {
    this.map = map;
    this.list = list;
    this.index = index;
    this.width = width;
    this.enabled = true;
  }

  @Override
  public void remove() {
    // No equals is overridden, so List.remove matches this exact instance only.
    map.lines.remove(this);
    map.updateLineSource();
  }

  @Override
  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
    map.updateLineSource();
  }
}
