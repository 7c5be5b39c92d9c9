package com.cytavel.dbbundle.table.hitch;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Generated-table class of {@link HitchLocationReportTable}, as DBFlow writes it: one property per
 * column; only the column the code queries by.
 */
public final class HitchLocationReportTable_Table {
    public static final Property<Long> id = new Property<Long>(HitchLocationReportTable.class, "id");

    private HitchLocationReportTable_Table() {
    }
}
