/*
 * Stand-in for an unidentified camera capture-result class under the name the code uses
 * (z.j0_2), which library code in app/survey/ThumbnailTask.java and DeferredCallbackRunnable.java
 * passes on.
 */
package z;

public class j0_2 {
}
