/*
 * Gives shared access to an SQLite database that is found through an index database and opened
 * lazily on the first query or statement. getJSDatabaseFileName builds the index path beside the
 * app path, waits for the index to exist, and reads the target's origin and path from it. open()
 * opens the file it names, and openSQL and execSQL retry each failing call a few times.
 */
package com.cyvenix.public_class;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvenix.config.MainConfig;

import java.io.File;

public class DBBaseOfJSAdapter extends Singleton {

	private SQLiteDatabase mSQLiteDatabase = null;
	private boolean mDBIsOpen = false;
	/**
	 * Number of attempts before openSQL or execSQL gives up; with a 20 ms sleep after each of the
	 * first four failures, a full failure costs about 80 ms.
	 */
	private int MAXEXECCOUNT = 5;

	private static DBBaseOfJSAdapter mInstance = null;
	private static final String DB_HEADNAME = "app_";

	public DBBaseOfJSAdapter(){
		if (mContext == null)   {
			System.out.println("Error Happened.原因:DBBaseOfJSAdapter.mContext == null");
		}
		TerminalData.Instance(mContext);
	}

	public synchronized static DBBaseOfJSAdapter Instance(Context aContext)
	{
		if (mInstance == null)
		{
			mInstance = (DBBaseOfJSAdapter) Singleton.Instance("com.cyvenix.public_class.DBBaseOfJSAdapter", aContext);
		}
		return mInstance;
	}

	private String getJSDatabaseFileName() {
		String vTmpStr = TerminalData.mAppPathFile.toString();
		// Drops the last path segment so the index sits beside the app path: for /data/x/files the
		// directory becomes /data/x.
		int vTmpInt = vTmpStr.lastIndexOf("/"); 
		if(vTmpInt >= 0){
			vTmpStr = vTmpStr.substring(0, vTmpInt);
		}
		String vTmpDBFileName = vTmpStr + "/" + DB_HEADNAME + MainConfig.ADMS_DBNAME + "/Databases.db";
		
		// 等待数据库索引文件生成
		File vTemp = new File(vTmpDBFileName);
		// Polls up to 100 times at 50 ms, so it waits about 5 seconds at most before returning
		// null.
		int vInit = 100;
		while (!vTemp.exists() && vInit != 0) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			vInit--;
		}
		
		if (vTemp.exists() == false) {
			return null;
		}
		
		SQLiteDatabase vTmpSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(vTmpDBFileName, null);
		String vTmpSQL = "SELECT origin, path from databases where name= \'" +MainConfig.ADMS_DBNAME + "\'";
		Cursor vCursor = vTmpSQLiteDatabase.rawQuery(vTmpSQL, null);
		
		if (vCursor == null) {
			if (vTmpSQLiteDatabase != null) {
				vTmpSQLiteDatabase.close();
			}
			// An empty string means no row was found; open() then returns without opening.
			return ConstDef.Space;
		}
		
		try {
			if (vCursor.moveToFirst()) {
				vTmpSQL  = vCursor.getString(vCursor.getColumnIndex("origin"));
				vTmpSQL += "/" + vCursor.getString(vCursor.getColumnIndex("path"));
				// The result joins the same directory, the prefixed folder app_YF_DB, then origin
				// and path, giving dir/app_YF_DB/origin/path.
				vTmpStr += "/" + DB_HEADNAME + MainConfig.ADMS_DBNAME + "/"+ vTmpSQL;
				return vTmpStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (vCursor != null) {
				vCursor.close();
			}
			if (vTmpSQLiteDatabase != null) {
				vTmpSQLiteDatabase.close();
			}
		}
		return ConstDef.Space;
	}

	private void open() {
		String vDBFileName = getJSDatabaseFileName();
		// 索引中还没有该数据库时不打开，下次再找
		if ((vDBFileName == null) || ConstDef.Space.equals(vDBFileName)) {
			return;
		}
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(vDBFileName, null);
		if (mSQLiteDatabase != null) {
			mDBIsOpen = true;
		}
	}

	public void close() {
		mSQLiteDatabase.close();
		mDBIsOpen = false;
	}

	public Cursor openSQL(String aSQL) {
		Cursor vCursor = null;
		// If the open fails, mDBIsOpen stays false, so the next call looks up the file again; this
		// call returns a null cursor.
		if (!mDBIsOpen) {
			open();
			if (!mDBIsOpen) {
				return vCursor;
			}
		}
		int vCount = 0;
		while (true) {
			try {
				vCursor = mSQLiteDatabase.rawQuery(aSQL, null);
				break;
			} catch (Exception ex) {
				vCount++;
				if (vCount >= MAXEXECCOUNT) {
					break;
				}
			}
			try {
				Thread.sleep(20);   
			} catch (InterruptedException e) {
			}
		}
		return vCursor;
	}

	// 执行SQL语句（针对插入、更新、删除等）
	public boolean execSQL(String aSQL) {
		boolean vSuccess = false;
		if (!mDBIsOpen) {
			open();
			if (!mDBIsOpen) {
				return false;
			}
		}
		int vCount = 0;
		while (true) {
			try {
				// Success is reported only when an attempt completes; after five exceptions the
				// method returns false and does not rethrow.
				mSQLiteDatabase.execSQL(aSQL);
				vSuccess = true;
				break;
			} catch (Exception ex) {
				vCount++;
				if (vCount >= MAXEXECCOUNT) {
					break;
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		return vSuccess;
	}
}
