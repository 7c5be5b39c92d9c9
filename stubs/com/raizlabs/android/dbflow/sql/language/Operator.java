// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over
// Android's SQLite for the members that the app calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/** A condition on one column, "column op ?", with its value bound as an argument. */
public class Operator<T> {

    private final Property<T> property;
    private final String operation;
    private final T value;

    public Operator(Property<T> property, String operation, T value) {
        this.property = property;
        this.operation = operation;
        this.value = value;
    }

    public String getValueAsString() {
        return String.valueOf(value);
    }

    @Override
    public String toString() {
        return property + " " + operation + " ?";
    }
}
