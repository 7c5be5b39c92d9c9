// Stands in for what DBFlow's annotation processor (not served) writes for the httpdns module:
// the holder that lists its database and tables.
package com.raizlabs.android.dbflow.config;

import com.cytavel.httpdns.dbflow.DnsDataBase;
import com.cytavel.httpdns.dbflow.DnsTable;

public final class dnsGeneratedDatabaseHolder extends DatabaseHolder {

    public dnsGeneratedDatabaseHolder() {
        putDatabase(DnsDataBase.class, DnsTable.class);
    }
}
