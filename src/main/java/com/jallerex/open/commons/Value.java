/*
 * Wraps one object, possibly null, so it can be read back as text; getString gives null for null
 * rather than converting it.
 */
package com.jallerex.open.commons;

/**
 * Holds one value.
 */
public class Value {

    private final Object value;

    private Value(Object value) {
        this.value = value;
    }

    public static Value of(Object value) {
        return new Value(value);
    }

    /** @return the value as string, or <tt>null</tt> when there is none */
    public String getString() {
        return value == null ? null : value.toString();
    }
}
