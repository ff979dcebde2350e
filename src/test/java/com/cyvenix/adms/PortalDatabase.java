package com.cyvenix.adms;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The portal's Web SQL database YF_DB, made as the old WebView keeps it (the portal's pages
 * create it there; Robolectric's WebView runs no page): an index app_YF_DB/Databases.db, and the
 * database itself at app_YF_DB/origin/path.
 */
public class PortalDatabase {
	/**
	 * The folder under app_YF_DB named for the page's origin; it must match the origin column in
	 * the index.
	 */
	private static final String ORIGIN = "http_app.example_0";
	/**
	 * The file name that the index's path column points at.
	 */
	private static final String PATH = "0000000000000001.db";
	/** Two statistic rows, as the portal's pages record them. */
	public static final String[][] ROWS = {{"ad1", "1", "2026-12-01 10:00:00"}, {"ad2", "2", "2026-12-01 10:05:00"}};

	/** Makes YF_DB with the upload interval in sysparams and the given statistic rows. */
	public static File create(Context aContext, int aUploadSeconds, String[]... aRows) {
		// The index row is what leads to the database; the file alone is not enough to find it.
		SQLiteDatabase vIndex = createIndex(aContext);
		vIndex.execSQL("INSERT INTO Databases (origin, name, displayName, estimatedSize, path) VALUES (?, ?, ?, ?, ?)",
				new Object[] {ORIGIN, "YF_DB", "YF_DB", 1024 * 1024, PATH});
		vIndex.close();

		File vFile = file(aContext);
		// A fresh getDir has no origin folder yet, so it is made first.
		vFile.getParentFile().mkdirs();
		SQLiteDatabase vDatabase = SQLiteDatabase.openOrCreateDatabase(vFile, null);
		vDatabase.execSQL("CREATE TABLE sysparams (back_data_time_length INTEGER, new_data_time_length INTEGER)");
		// back_data_time_length holds the upload interval in seconds; the second column is always
		// 60.
		vDatabase.execSQL("INSERT INTO sysparams VALUES (?, ?)", new Object[] {aUploadSeconds, 60});
		vDatabase.execSQL("CREATE TABLE adsaccessdetail (ads_id TEXT, operate_type TEXT, operate_date TEXT)");
		// With no rows given, the table stays empty.
		for (String[] vRow : aRows) {
			ContentValues vValues = new ContentValues();
			vValues.put("ads_id", vRow[0]);
			vValues.put("operate_type", vRow[1]);
			vValues.put("operate_date", vRow[2]);
			vDatabase.insert("adsaccessdetail", null, vValues);
		}
		vDatabase.close();
		return vFile;
	}

	/** The WebView's index, as it is before it lists any database. */
	public static SQLiteDatabase createIndex(Context aContext) {
		File vFolder = aContext.getDir("YF_DB", Context.MODE_PRIVATE);
		SQLiteDatabase vIndex = SQLiteDatabase.openOrCreateDatabase(new File(vFolder, "Databases.db"), null);
		// IF NOT EXISTS lets create() reuse an index that an earlier createIndex call made.
		vIndex.execSQL("CREATE TABLE IF NOT EXISTS Databases (guid INTEGER PRIMARY KEY AUTOINCREMENT, origin TEXT,"
				+ " name TEXT NOT NULL, displayName TEXT NOT NULL, estimatedSize INTEGER NOT NULL, path TEXT NOT NULL)");
		return vIndex;
	}

	/** Where the database itself is kept. */
	public static File file(Context aContext) {
		return new File(new File(aContext.getDir("YF_DB", Context.MODE_PRIVATE), ORIGIN), PATH);
	}

	/** How many statistic rows the database holds now. */
	public static long rows(File aDatabase) {
		// Opened read-only and closed on each call.
		SQLiteDatabase vDatabase = SQLiteDatabase.openDatabase(aDatabase.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			return android.database.DatabaseUtils.queryNumEntries(vDatabase, "adsaccessdetail");
		} finally {
			vDatabase.close();
		}
	}
}
