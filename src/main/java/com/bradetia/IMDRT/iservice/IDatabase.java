/*
 * Wraps a file-based SQL database: create or open it by file name, run SQL directly or through
 * cursors and statements, and group work in transactions.
 */
package com.bradetia.IMDRT.iservice;

public interface IDatabase {

	public boolean isDBActive();
	
	boolean createDB(String fileName);
	
	boolean openDB(String fileName);
	
	boolean closeDB();
	
	void execSQL(String sql) throws Exception;
	
	ICursor getCursor(String sql) throws Exception;
	
	IStatement createStatement(String sql) throws Exception;
	
	void beginTransaction() throws Exception;
	
	void commitTransaction() throws Exception;
	
	void rollbackTransaction() throws Exception;
	
}
