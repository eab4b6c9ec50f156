/*
 * Adapts one private-mode SQLite database, opened through the app context, to IDatabase. createDB
 * or openDB must set the single handle before any statement, cursor, SQL or transaction call.
 * openDB only opens a file the context already lists, while createDB creates it when absent. The
 * handle is passed to CEOStatement and CEOCursor, and their SQLiteExceptions are printed and
 * rethrown wrapped in a checked Exception.
 */
package com.bradetia.AMDRT.client.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IDatabase;
import com.bradetia.IMDRT.iservice.IStatement;

public class CEODatabase implements IDatabase {
	/**
	 * Null until createDB or a matching openDB runs; closeDB leaves the closed object here, so
	 * isDBActive then reports false.
	 */
	private SQLiteDatabase db;

	public CEODatabase() {
	}

	@Override
	public boolean createDB(String aDatabaseName) {
		db = AppGlobal.getInstance().getContext().openOrCreateDatabase(aDatabaseName, Context.MODE_PRIVATE, null);
		return (db != null);
	}

	@Override
	public boolean openDB(String aDatabaseName)  {
		boolean exists = false;
		try {
			String[] files = AppGlobal.getInstance().getContext().databaseList();
			for (int i=0;i<files.length;i++) {
				String dbFile = files[i];
				// The match ignores letter case, so "Events.db" matches "events.db"; setting i to
				// the length ends the loop while exists stays true.
				exists = (dbFile.toLowerCase().equals(aDatabaseName.toLowerCase()));
				if (exists) {
					i=files.length;
				}
			}
			// A handle that is already open is kept as is, and true is still returned.
			if ((exists) && (!isDBActive())) {
				db = AppGlobal.getInstance().getContext().openOrCreateDatabase(aDatabaseName, Context.MODE_PRIVATE, null);
			}
		} catch (Exception e2) {
	        System.out.println("DBService openDB: "+e2.getMessage());
		}
		// Reports whether the file was listed, not whether opening worked: an exception after a
		// match still returns true.
		return exists;
	}

	@Override
	public boolean closeDB() {
			db.close();
			return true;		
	}

	@Override
	public boolean isDBActive() {
		return ((db != null)?db.isOpen():false);
	}

	@Override
	public IStatement createStatement(String aSQL) throws Exception {
		try {
			return new CEOStatement(db,aSQL);
		} catch (SQLiteException ex) {
			System.out.println("createStatement: "+ex.getMessage());
			throw new Exception(ex);
		}
	}

	@Override
	public void execSQL(String aSQL) throws Exception {
		try {
			db.execSQL(aSQL);
		} catch (SQLiteException ex) {
			System.out.println("execSQL: "+ex.getMessage());
			throw new Exception(ex);
		}
		
	}

	@Override
	public void beginTransaction() throws Exception {
		try {
			db.beginTransaction();
		} catch (SQLiteException ex) {
			System.out.println("beginTransaction: "+ex.getMessage());
			throw new Exception(ex);
		}
		
	}

	@Override
	public void commitTransaction() throws Exception {
		try {
            // Marking success before endTransaction commits the work; rollbackTransaction ends
            // without marking it, so the changes are discarded.
            db.setTransactionSuccessful();
			db.endTransaction();
		} catch (SQLiteException ex) {
			System.out.println("beginTransaction: "+ex.getMessage());
			throw new Exception(ex);
		}
	}

	@Override
	public void rollbackTransaction() throws Exception {
		try {
			db.endTransaction();
		} catch (SQLiteException ex) {
			System.out.println("rollbackTransaction: "+ex.getMessage());
			throw new Exception(ex);
		}
	}

	@Override
	public ICursor getCursor(String aSQL) throws Exception {
		try {
			return new CEOCursor(db,aSQL);
		} catch (SQLiteException ex) {
			System.out.println("getCursor: "+ex.getMessage());
			throw new Exception(ex);
		}		
	}

}
