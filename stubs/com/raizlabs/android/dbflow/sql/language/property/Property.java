// Stand-in for DBFlow's Property (com.raizlabs.android.dbflow, not served): one column of a generated
// table class; only the members this project's code uses.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> {
    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    /** The condition "column <= value". */
    public Operator<T> lessThanOrEq(T value) {
        return new Operator<>(this, "<=", value);
    }

    /** The column's name, quoted the way a query writes it. */
    @Override
    public String toString() {
        return "`" + columnName + "`";
    }
}
