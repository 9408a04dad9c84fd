/*
 * Stand-in for androidx.core.graphics.PathParser under the name that the library code in app/ui/util/UiUtils uses: parsePath =
 * createPathFromPathData, which it hands on to.
 */
package app.camera;

import android.graphics.Path;

public final class PathParser {
    public static Path parsePath(String pathData) {
        return androidx.core.graphics.PathParser.createPathFromPathData(pathData);
    }
}
