/*
 * Defines a checked exception that carries a message, an integer code and an optional detail
 * string for callers to inspect.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

public final class AppException extends Exception {
    public final int code;
    public final String detail;

    public AppException(String str) {
        // The message-only form sets code to 0 and detail to null.
        this(0, str, null);
    }

    public AppException(int i, String str, String str2) {
        super(str);
        P2.h.e("message", str);
        this.code = i;
        this.detail = str2;
    }
}
