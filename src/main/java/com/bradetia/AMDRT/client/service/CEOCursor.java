/*
 * Wraps an Android SQLite Cursor behind ICursor. The constructor runs one raw query, and
 * navigation and most typed getters then pass straight to that cursor. Callers move to a row, for
 * example with first or next, before reading column values, and call close when done.
 */
package com.bradetia.AMDRT.client.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.bradetia.IMDRT.iservice.ICursor;

import java.io.InputStream;

public class CEOCursor implements ICursor { 
	/**
	 * Set once by the constructor and used by every other method; a failed query throws, so no
	 * instance exists without it.
	 */
	Cursor cur;
	public CEOCursor(SQLiteDatabase db,String aSQL) {
		try {
	        	// The null selection args mean the SQL must hold no ? placeholders. A
	        	// SQLiteException is printed and passed on to the caller.
	        	cur = db.rawQuery(aSQL, null);
			
			
		} catch (SQLiteException ex) {
			System.out.println("CEOCursor: "+ex.getMessage());
			throw ex;
		}		
	}

	@Override
	public void close() throws Exception {
		cur.close();
	}

	@Override
	public boolean next() throws Exception {
		return cur.moveToNext();
	}

	@Override
	public boolean prev() throws Exception {
		return cur.moveToPrevious();
	}

	@Override
	public boolean first() throws Exception {
		return cur.moveToFirst();
	}

	@Override
	public boolean last() throws Exception {
		return cur.moveToLast();
	}

	@Override
	public boolean position(int aPosition) throws Exception {
		return cur.moveToPosition(aPosition);
	}

	@Override
	public int getPosition() throws Exception {
		return cur.getPosition();
	}

	@Override
	public int getColumnIndex(String columnName) throws Exception {
		return cur.getColumnIndex(columnName);
	}

	@Override
	public String getColumnName(int i) throws Exception {
		return cur.getColumnName(i);
	}

	@Override
	public boolean isEmpty() throws Exception {
		// Counts rows, so the answer does not depend on the current position.
		return (cur.getCount() == 0);
	}

	@Override
	public int getInteger(int index) throws Exception {
		return cur.getInt(index);
	}

	@Override
	public short getShort(int index) throws Exception { 
		return cur.getShort(index);
	}

	@Override
	public byte getByte(int index) throws Exception {
		// Reads a short and narrows it, keeping the low 8 bits: a stored 300 comes back as 44 (300
		// - 256).
		return (byte)cur.getShort(index);
	}

	@Override
	public String getString(int index) throws Exception {
		return cur.getString(index);
	}

	@Override
	public long getLong(int index) throws Exception {
		return cur.getLong(index);
	}

	@Override
	public boolean getBoolean(int index) throws Exception {
		// Boolean(String) is true only for "true" in any letter case; any other text, or a null
		// column, gives false.
		return new Boolean(getString(index));
	}

	@Override
	public float getFloat(int index) throws Exception {
		return cur.getFloat(index);
	}

	@Override
	public double getDouble(int index) throws Exception {
		return cur.getDouble(index);
	}

	@Override
	public Double getDoubleClass(int index) throws Exception {
		// Boxes the primitive from getDouble, so a null column yields 0.0 rather than a null
		// Double.
		return (Double)cur.getDouble(index);
	}

	@Override
	public InputStream getBlobStream(int columnIndex) throws Exception {
		return null;
	}

	@Override
	public byte[] getBlobBytes(int index) throws Exception {
		return  cur.getBlob(index);
	}

	@Override
	public Object getObject(int columnIndex) throws Exception {
		return null;
	}

}
