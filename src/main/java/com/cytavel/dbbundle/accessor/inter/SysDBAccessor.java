package com.cytavel.dbbundle.accessor.inter;

/** The system part of the database, handed out by AppComponent; no caller reads a member of it yet. */
public class SysDBAccessor {
}
