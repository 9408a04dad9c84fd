package app.labels;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/** Text of a list element; kind 8 (the only kind the tree builds) turns a count entry into "key: n". */
public final class EntryLabeler implements Function1 {
    public final int kind;

    public EntryLabeler(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        Map.Entry entry = (Map.Entry) value;
        return entry.getKey() + ": " + entry.getValue();
    }
}
