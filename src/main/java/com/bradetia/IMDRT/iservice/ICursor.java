/*
 * Reads a query result row by row. The navigation methods move the current row and report success
 * as a boolean, the typed getters read the column at pos in the current row, and close ends use of
 * the cursor.
 */
package com.bradetia.IMDRT.iservice;

import java.io.InputStream;

public interface ICursor {

	boolean isEmpty() throws Exception;
	
	Object getObject(int pos) throws Exception;
	
	int getInteger(int pos) throws Exception;
	
	long getLong(int pos) throws Exception;
	
	double getDouble(int pos) throws Exception;
	
	Double getDoubleClass(int pos) throws Exception;
	
	float getFloat(int pos) throws Exception;
	
	byte getByte(int pos) throws Exception;
	
	short getShort(int pos) throws Exception;
	
	boolean getBoolean(int pos) throws Exception;
	
	String getString(int pos) throws Exception;
	
	InputStream getBlobStream(int pos) throws Exception;
	
	byte[] getBlobBytes(int pos) throws Exception;

	String getColumnName(int pos) throws Exception;

	/**
	 * Converts a column name into the position that the typed getters take.
	 */
	int getColumnIndex(String columnName) throws Exception;
	
	public void close() throws Exception;

	public boolean first() throws Exception;

	public boolean last() throws Exception;

	public boolean next() throws Exception;
	
	public boolean prev() throws Exception;
	
	public boolean position(int index) throws Exception;
	
	public int getPosition() throws Exception;
	
}
