package com.cytavel.dbbundle.table.taxi;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Generated-table class of {@link Address}, as DBFlow writes it: one property per column; only the
 * column the code reads (distance, under its shrunk name).
 */
public final class Address_Table {
    public static final Property<Integer> n = new Property<Integer>(Address.class, "distance");

    private Address_Table() {
    }
}
