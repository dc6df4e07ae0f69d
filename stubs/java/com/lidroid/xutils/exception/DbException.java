// Stands in for xUtils 2's com.lidroid.xutils.exception.DbException: what DbUtils throws when
// SQLite or the entity class refuses an operation.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause.toString(), cause);
	}
}
