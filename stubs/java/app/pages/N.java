/*
 * Stand-in for an unidentified library class under the name the code uses (app.pages.N), an
 * argument that app/survey/CaptureResultAction.java (mode 1, library code) passes to app.pages.O_2.
 */
package app.pages;

public class N {
}
