/*
 * Stand-in for camera-camera2-pipe's camera-graph factory under the name the code uses
 * (app.render.ModeRenderer), which app/survey/SessionDetailsAction.java (default mode, library
 * code) calls with the selected operating mode.
 */
package app.render;

import app.pages.PageConfig;
import app.tasks.TaskMode;
import java.util.Map;

public interface ModeRenderer {
    Object render(int operatingMode, TaskMode mode, boolean flag, PageConfig config, Object extra,
            Map markers, Map clusters);
}
