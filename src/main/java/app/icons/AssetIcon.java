package app.icons;

import app.ui.util.ListFactory;

/** Base of the map's asset icons (MarkerIcon, and through app.survey.marker.ListUtils the bubbles). */
public abstract class ListUtils extends ListFactory {
}
