/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.layers.PropertyValue (Android SDK
 * 11.x): one layer property, a plain value or an Expression (MapLibre's native renderer cannot
 * load on the JVM).
 */
package org.maplibre.android.style.layers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.maplibre.android.style.expressions.Expression;

public class PropertyValue<T> {

    public final String name;
    public final T value;

    public PropertyValue(@NonNull String name, T value) {
        this.name = name;
        this.value = value;
    }

    public boolean isNull() {
        return value == null;
    }

    public boolean isExpression() {
        return value instanceof Expression;
    }

    @Nullable
    public Expression getExpression() {
        return isExpression() ? (Expression) value : null;
    }

    public boolean isValue() {
        return !isNull() && !isExpression();
    }

    @Nullable
    public T getValue() {
        return isValue() ? value : null;
    }

    @NonNull
    @Override
    public String toString() {
        return String.format("%s: %s", name, value);
    }
}
