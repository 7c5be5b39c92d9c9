// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over
// Android's SQLite for the members that the app calls.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.InvalidDBConfiguration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlowManager {

    private static final Map<Class<?>, DatabaseDefinition> DATABASES = new ConcurrentHashMap<>();

    private FlowManager() {
    }

    /** Sets up the databases of each holder of config (and opens them, when it says so). */
    public static synchronized void init(FlowConfig config) {
        for (Class<? extends DatabaseHolder> holderClass : config.holders) {
            DatabaseHolder holder;
            try {
                holder = holderClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no database holder " + holderClass, e);
            }
            for (Map.Entry<Class<?>, List<Class<?>>> entry : holder.databases.entrySet()) {
                DatabaseDefinition definition = new DatabaseDefinition(config.context, entry.getKey(), entry.getValue());
                DATABASES.put(entry.getKey(), definition);
                if (config.openDatabasesOnInit) {
                    definition.getWritableDatabase();
                }
            }
        }
    }

    /** The table's name; InvalidDBConfiguration when its database is not set up. */
    public static String getTableName(Class<?> table) {
        getDatabaseForTable(table);
        return ModelAdapter.of(table).getTableName();
    }

    public static DatabaseDefinition getDatabase(Class<?> database) {
        DatabaseDefinition definition = DATABASES.get(database);
        if (definition == null) {
            throw new InvalidDBConfiguration("database " + database.getName() + " is not set up: call FlowManager.init");
        }
        return definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return getDatabase(ModelAdapter.of(table).getDatabase());
    }

    public static boolean isDatabaseIntegrityOk(String databaseName) {
        for (DatabaseDefinition definition : DATABASES.values()) {
            if (definition.getDatabaseName().equals(databaseName)) {
                return definition.isDatabaseIntegrityOk();
            }
        }
        throw new IllegalStateException("no database " + databaseName);
    }
}
