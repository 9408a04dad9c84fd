/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.expressions.Expression (Android SDK
 * 11.x): a style expression as operator plus arguments (MapLibre's native renderer cannot load
 * on the JVM, so nothing evaluates it here but the stand-in map's hit test reads "get").
 */
package org.maplibre.android.style.expressions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

public class Expression {

    private final String operator;
    private final Expression[] arguments;

    public Expression(@NonNull String operator, @Nullable Expression... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    /** Reads the feature property of that name. */
    @NonNull
    public static Expression get(@NonNull String key) {
        return new Expression("get", literal(key));
    }

    @NonNull
    public static Expression literal(@NonNull String value) {
        return new ExpressionLiteral(value);
    }

    /** The expression as MapLibre's JSON-like array form, e.g. ["get", "imagen"]. */
    @NonNull
    public Object[] toArray() {
        int count = arguments == null ? 0 : arguments.length;
        Object[] array = new Object[count + 1];
        array[0] = operator;
        for (int i = 0; i < count; i++) {
            Expression argument = arguments[i];
            array[i + 1] = argument instanceof ExpressionLiteral ? ((ExpressionLiteral) argument).toValue() : argument.toArray();
        }
        return array;
    }

    @NonNull
    @Override
    public String toString() {
        return Arrays.deepToString(toArray());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Expression && Arrays.deepEquals(toArray(), ((Expression) o).toArray());
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(toArray());
    }

    public static class ExpressionLiteral extends Expression {

        protected Object literal;

        public ExpressionLiteral(@NonNull Object object) {
            super("literal");
            this.literal = object;
        }

        @NonNull
        public Object toValue() {
            return literal;
        }

        @NonNull
        @Override
        public Object[] toArray() {
            return new Object[] {"literal", literal};
        }

        @NonNull
        @Override
        public String toString() {
            return literal instanceof String ? "\"" + literal + "\"" : String.valueOf(literal);
        }
    }
}
