/*
 * Kotlin Function1 that ignores its string argument and always throws IllegalStateException("Sin
 * íconos"). MapState uses it as its default icon mapper.
 */
package app.survey;

import kotlin.jvm.functions.Function1;

public final class MissingIconHandler implements Function1 {
    public static final MissingIconHandler INSTANCE = new MissingIconHandler();

    @Override
    public final Object invoke(Object o) {
        String p0 = (String) o;
        throw new IllegalStateException("Sin íconos");
    }
}
