/*
 * Lookup table that turns a JsonToken's ordinal into a small case number for switch statements
 * over tokens.
 */
package app.survey;

import android.util.JsonToken;

// Maps JsonToken ordinals to switch case labels.
public abstract class JsonTokenMap {
    public static final int[] $SwitchMap$android$util$JsonToken;

    static {
        // Sized for every token kind; tokens other than the five below stay 0, and each assignment
        // is guarded so a constant missing at run time leaves its slot 0.
        int[] is = new int[JsonToken.values().length];
        try {
            is[JsonToken.BEGIN_OBJECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[JsonToken.BEGIN_ARRAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[JsonToken.STRING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[JsonToken.NUMBER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[JsonToken.BOOLEAN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$android$util$JsonToken = is;
    }
}
