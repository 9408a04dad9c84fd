/*
 * Stand-in for camera-core's use-case type enum under the name the code uses (I.d_2), whose
 * names the feature-group code in app/survey/CompatWrapper.kt (library code) prints.
 */
package I;

public enum d_2 {
    PREVIEW,
    VIDEO_CAPTURE,
    IMAGE_ANALYSIS,
    IMAGE_CAPTURE
}
