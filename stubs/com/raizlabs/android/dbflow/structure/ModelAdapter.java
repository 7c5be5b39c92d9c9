// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over
// Android's SQLite for the members that the app calls.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A @Table class's columns, read from its @Column fields (a column is named after its field unless
 * the annotation names it), and the moves between its objects and rows.
 */
public final class ModelAdapter<T> {

    private static final Map<Class<?>, ModelAdapter<?>> ADAPTERS = new ConcurrentHashMap<>();

    private final Class<T> table;
    private final String tableName;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> columns = new ArrayList<>();
    private Field primaryKey;
    private String primaryKeyColumn;
    private boolean autoincrement;

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> of(Class<T> table) {
        return (ModelAdapter<T>) ADAPTERS.computeIfAbsent(table, ModelAdapter::new);
    }

    private ModelAdapter(Class<T> table) {
        this.table = table;
        Table annotation = table.getAnnotation(Table.class);
        this.tableName = annotation == null || annotation.name().isEmpty() ? table.getSimpleName() : annotation.name();
        for (Field field : table.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            field.setAccessible(true);
            String name = column.name().isEmpty() ? field.getName() : column.name();
            fields.add(field);
            columns.add(name);
            PrimaryKey key = field.getAnnotation(PrimaryKey.class);
            if (key != null) {
                primaryKey = field;
                primaryKeyColumn = name;
                autoincrement = key.autoincrement();
            }
        }
    }

    public Class<?> getDatabase() {
        return table.getAnnotation(Table.class).database();
    }

    public String getTableName() {
        return tableName;
    }

    public String getCreationQuery() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(tableName).append("`(");
        for (int i = 0; i < fields.size(); i++) {
            Class<?> type = fields.get(i).getType();
            boolean text = type == String.class;
            boolean real = type == double.class || type == float.class || type == Double.class || type == Float.class;
            sql.append(i == 0 ? "" : ", ").append('`').append(columns.get(i)).append("` ")
                    .append(text ? "TEXT" : real ? "REAL" : "INTEGER");
            if (fields.get(i) == primaryKey) {
                sql.append(autoincrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }

    public ContentValues toContentValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < fields.size(); i++) {
                Object value = fields.get(i).get(model);
                String column = columns.get(i);
                if (autoincrement && fields.get(i) == primaryKey && ((Number) value).longValue() == 0) {
                    continue;
                }
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** An autoincrement key left at 0 takes the row id that SQLite gave the saved row. */
    public void setRowId(Object model, long rowId) {
        try {
            if (autoincrement && rowId != -1 && ((Number) primaryKey.get(model)).longValue() == 0) {
                primaryKey.set(model, primaryKey.getType() == int.class || primaryKey.getType() == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getPrimaryKeyColumn() {
        return primaryKeyColumn;
    }

    public String getPrimaryKeyValue(Object model) {
        try {
            Object value = primaryKey.get(model);
            return value == null ? null : value.toString();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public T load(Cursor cursor) {
        try {
            T model = table.getDeclaredConstructor().newInstance();
            for (int i = 0; i < fields.size(); i++) {
                int index = cursor.getColumnIndex(columns.get(i));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field field = fields.get(i);
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
