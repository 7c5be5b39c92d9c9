// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over
// Android's SQLite for the members that the app calls.
package com.raizlabs.android.dbflow.config;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The databases of a module and their tables (what DBFlow's processor lists for it). */
public abstract class DatabaseHolder {

    final Map<Class<?>, List<Class<?>>> databases = new LinkedHashMap<>();

    protected void putDatabase(Class<?> database, Class<?>... tables) {
        databases.put(database, Arrays.asList(tables));
    }
}
