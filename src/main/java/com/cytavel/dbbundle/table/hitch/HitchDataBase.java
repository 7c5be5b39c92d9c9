package com.cytavel.dbbundle.table.hitch;

import com.raizlabs.android.dbflow.annotation.Database;

/** The DBFlow database ("hitch.db") that holds the hitch tables of the db bundle. */
@Database(name = HitchDataBase.NAME, version = HitchDataBase.VERSION)
public final class HitchDataBase {
    public static final String NAME = "hitch";
    public static final int VERSION = 1;
}
