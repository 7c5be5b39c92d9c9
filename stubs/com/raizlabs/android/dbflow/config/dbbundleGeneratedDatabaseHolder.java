// Stands in for what DBFlow's annotation processor (not served) writes for the dbbundle module:
// the holder that lists its database and tables.
package com.raizlabs.android.dbflow.config;

import com.cytavel.dbbundle.table.hitch.HitchDataBase;
import com.cytavel.dbbundle.table.hitch.HitchLocationReportTable;

public final class dbbundleGeneratedDatabaseHolder extends DatabaseHolder {

    public dbbundleGeneratedDatabaseHolder() {
        putDatabase(HitchDataBase.class, HitchLocationReportTable.class);
    }
}
