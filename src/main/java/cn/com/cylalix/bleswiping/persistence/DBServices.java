package cn.com.cylalix.bleswiping.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. Table "Test" keeps the band data waiting to be uploaded: _id, the
 * kind of row in dataname ("HisSp" history, "RawSp" raw steps) and the Java-serialized value in
 * data.
 */
public class DBServices extends SQLiteOpenHelper {
	private static final String DB_NAME = "slm.db";
	private static final int DB_VERSION = 1;
	/**
	 * IF NOT EXISTS lets onCreate and createTable run the same statement without failing when the
	 * table is already there.
	 */
	private static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS Test"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, dataname TEXT, data BLOB)";

	public DBServices(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Creates table "Test" when it is missing.
	 */
	public void createTable() {
		// getWritableDatabase runs onCreate first on a new database, and in that case the CREATE
		// below has no further effect.
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(SQL_CREATE);
	}
}
