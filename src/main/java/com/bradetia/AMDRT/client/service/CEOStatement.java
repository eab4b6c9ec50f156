/*
 * Compiles one SQL string into an SQLiteStatement and exposes binding, execution, clearing and
 * closing through IStatement. Callers bind parameters by index, starting from 1 as in SQLite, then
 * execute. They call reset to clear bindings before reuse and close when finished. After
 * construction, each failure is printed and rethrown as a checked Exception that wraps the cause.
 */
package com.bradetia.AMDRT.client.service;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bradetia.IMDRT.iservice.IStatement;

public class CEOStatement implements IStatement {
	SQLiteStatement st;
	

	public CEOStatement(SQLiteDatabase db,String aSQL) {
		// A compile error escapes unchecked from here; CEODatabase.createStatement catches it as
		// SQLiteException and wraps it.
		st = db.compileStatement(aSQL);
	}

	@Override
	public void close() throws Exception {
		try {
			st.close();
		} catch (Exception ex) {
			System.out.println("CEOStatement.close: "+ex.getMessage());
			throw new Exception(ex);
		}
	}

	@Override
	public void execute() throws Exception {
		try {
			st.execute();
		} catch (Exception ex) {
			System.out.println("CEOStatement.execute: "+ex.getMessage());
			throw new Exception(ex);
		} 		
	}

	/**
	 * Compilation already happened in the constructor, so there is nothing to do here.
	 */
	@Override
	public void prepare() throws Exception {
 		
	}

	@Override
	public void reset() throws Exception {
 			try {
 				 // Only clears the bound values back to NULL; the compiled SQL stays and can be
 				 // executed again.
 				 st.clearBindings();
			} catch (Exception ex) {
				System.out.println("CEOStatement.reset: "+ex.getMessage());
				throw new Exception(ex);
			}		 
	}

	@Override
	public void bind(int index,int value) throws Exception {
 
		try {
			 // The int widens to long, since SQLite binds integers as 64-bit values.
			 st.bindLong(index, value);
		} catch (Exception ex) {
			System.out.println("CEOStatement.bind int: "+ex.getMessage());
			throw new Exception(ex);
		}
		
	}

	@Override
	public void bind(int index,String value) throws Exception {
		try {
			// A null String binds SQL NULL instead of failing; the boxed Double overload below
			// does the same.
			if (value == null) {
				st.bindNull(index);
			} else {
				st.bindString(index,value);
			}			
		} catch (Exception ex) {
			System.out.println("CEOStatement.bind string: "+ex.getMessage());
			throw new Exception(ex);
		}		
	}

	@Override
	public void bind(int index,Double value) throws Exception {
		try {
			if (value == null) {
				st.bindNull(index);
			} else {
				st.bindDouble(index,value);
			}
		} catch (Exception ex) {
			System.out.println("CEOStatement.bind Double: "+ex.getMessage());
			throw new Exception(ex);		
		}		
	}

	@Override
	public void bind(int index,double value) throws Exception {
		try {
			st.bindDouble(index, value);
		} catch (Exception ex) {
			System.out.println("CEOStatement.bind double: "+ex.getMessage());
			throw new Exception(ex);			
		}		
	}

	@Override
	public void bind(int index, long value) throws Exception {
		try {
			st.bindLong(index, value);
		} catch (Exception ex) {
			System.out.println("CEOStatement.bind long: "+ex.getMessage());
			throw new Exception(ex);
		}
		
	}

}
