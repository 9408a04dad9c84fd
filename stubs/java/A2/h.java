/*
 * Stand-in for Kotlin's boxed kotlin.Result under the name the code uses (A2.h): Java cannot
 * call the real class's box-impl, unbox-impl or exceptionOrNull-impl, whose JVM names hold a '-'.
 * U is the boxed value (a value, or a kotlin.Result.Failure); a(value) is exceptionOrNull.
 */
package A2;

import kotlin.Result;

public final class h {
    public final Object U;

    public h(Object value) {
        this.U = value;
    }

    public static Throwable a(Object value) {
        return value instanceof Result.Failure ? ((Result.Failure) value).exception : null;
    }
}
