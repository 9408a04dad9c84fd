/*
 * Stand-in for camera-camera2-pipe's camera-graph config under the name the code uses
 * (app.pages.PageConfig), which app/survey/SessionDetailsAction.java (default mode, library code)
 * passes on. Nothing of it is called.
 */
package app.pages;

public class PageConfig {
}
