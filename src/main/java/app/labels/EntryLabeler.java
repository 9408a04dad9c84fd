package app.labels;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One-argument lambdas of the app, picked by kind: 8 turns a count entry into "key: n", 11 is the
 * map overlay's default tap handler (it takes no tap), 13 ignores the progress of a store opened
 * for a test run, 14 turns each element of an id list into a SQL placeholder "?".
 */
public final class EntryLabeler implements Function1 {
    public final int kind;

    public EntryLabeler(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (this.kind) {
            case 8:
                Map.Entry entry = (Map.Entry) value;
                return entry.getKey() + ": " + entry.getValue();
            case 11:
                return false;
            case 13:
                return Unit.INSTANCE;
            case 14:
                return "?";
            default:
                throw new IllegalStateException("EntryLabeler kind " + this.kind);
        }
    }
}
