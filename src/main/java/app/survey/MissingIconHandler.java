package app.survey;

/**
 * Default icon mapper: every call throws, whatever name it is given.
 */
public final class MissingIconHandler implements O2.l_2 {
    public static final MissingIconHandler INSTANCE = new MissingIconHandler();

    @Override
    public final Object h(Object o) {
        String p0 = (String) o;
        throw new IllegalStateException("Sin íconos");
    }
}
