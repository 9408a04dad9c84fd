/*
 * Stand-in for camera-core's FutureCallback under the name the code uses (R.a_2), implemented
 * by app/survey/CompatWrapper.kt (library code): o(result) = onSuccess, n(error) = onFailure.
 */
package R;

public interface a_2 {
    void o(Object result);

    void n(Throwable error);
}
