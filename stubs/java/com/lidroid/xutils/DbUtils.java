// Stands in for xUtils 2's com.lidroid.xutils.DbUtils: a small object store on Android's SQLite.
// An entity class maps to a table named after the class (its full name with '.' turned into '_'),
// one column per instance field of type String, boolean, int, long, short, float, double (or their
// boxes) or byte[]. A field named "id" or "_id" of type int or long is the row id: save() leaves it
// out while it is 0 and does not write it back into the object (so one object may be saved again as
// a new row), and findAll() reads it back. The class needs a no-argument constructor.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	public static class DaoConfig {
		private final Context context;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;

		public DaoConfig(Context context) {
			this.context = context.getApplicationContext();
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** Opens (or creates) the database; a new version drops the tables of the old one. */
	public static DbUtils create(DaoConfig config) {
		SQLiteOpenHelper helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				dropAll(db);
			}

			@Override
			public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				dropAll(db);
			}
		};
		return new DbUtils(helper.getWritableDatabase());
	}

	private static void dropAll(SQLiteDatabase db) {
		List<String> tables = new ArrayList<String>();
		try (Cursor cursor = db.rawQuery(
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'",
				null)) {
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
		}
		for (String table : tables) {
			db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
		}
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableOf(entityType)).append("\" (");
		boolean first = true;
		for (Field field : columnsOf(entityType)) {
			sql.append(first ? "" : ", ").append('"').append(field.getName()).append("\" ").append(sqlType(field));
			if (isId(field)) {
				sql.append(" PRIMARY KEY AUTOINCREMENT");
			}
			first = false;
		}
		sql.append(')');
		try {
			database.execSQL(sql.toString());
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
	}

	/**
	 * xUtils 2's save() first creates the entity's table; this one does not, so without an earlier
	 * createTableIfNotExist the insert fails as a DbException.
	 */
	public void save(Object entity) throws DbException {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columnsOf(entity.getClass())) {
				Object value = field.get(entity);
				if (isId(field) && ((Number) value).longValue() == 0) {
					continue;
				}
				put(values, field.getName(), value);
			}
			database.insertOrThrow(tableOf(entity.getClass()), null, values);
		} catch (IllegalAccessException | SQLiteException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Where xUtils 2 gives null for a table not yet created, this query throws a DbException; with
	 * a table, the list is empty when there are no rows.
	 */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		List<T> result = new ArrayList<T>();
		List<Field> columns = columnsOf(entityType);
		try (Cursor cursor = database.query(tableOf(entityType), null, null, null, null, null, null)) {
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field field : columns) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(entity, read(cursor, index, field.getType()));
					}
				}
				result.add(entity);
			}
		} catch (ReflectiveOperationException | SQLiteException e) {
			throw new DbException(e);
		}
		return result;
	}

	/**
	 * xUtils 2 returns quietly when the table is missing, whereas here the delete throws a
	 * DbException.
	 */
	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			database.delete(tableOf(entityType), null, null);
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
	}

	private static String tableOf(Class<?> entityType) {
		return entityType.getName().replace('.', '_').replace('$', '_');
	}

	private static boolean isId(Field field) {
		return (field.getName().equals("id") || field.getName().equals("_id"))
				&& (field.getType() == int.class || field.getType() == long.class);
	}

	private static List<Field> columnsOf(Class<?> entityType) {
		List<Field> columns = new ArrayList<Field>();
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| sqlType(field) == null) {
					continue;
				}
				field.setAccessible(true);
				columns.add(field);
			}
		}
		return columns;
	}

	/**
	 * Other field types, such as Date or char, which xUtils 2 stores through its column
	 * converters, get null here and are left out of the table.
	 */
	private static String sqlType(Field field) {
		Class<?> type = field.getType();
		if (type == String.class) {
			return "TEXT";
		}
		if (type == byte[].class) {
			return "BLOB";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		return null;
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, (Boolean) value ? 1 : 0);
		} else if (value instanceof byte[]) {
			values.put(column, (byte[]) value);
		} else if (value instanceof Double || value instanceof Float) {
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).longValue());
		} else {
			values.put(column, value.toString());
		}
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		}
		if (type == byte[].class) {
			return cursor.getBlob(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		return cursor.getDouble(index);
	}
}
