/*
 * Stand-in for camera-camera2-pipe's camera-graph state under the name the code uses
 * (app.pages.PageState): active, mode, markers and clusters as state flows, as the operating-mode
 * selection in app/survey/SessionDetailsAction.java (default mode, library code) reads them.
 */
package app.pages;

import kotlinx.coroutines.flow.StateFlow;

public class PageState {
    public StateFlow active;
    public StateFlow mode;
    public StateFlow markers;
    public StateFlow clusters;
}
