/*
 * Models a reusable SQL statement, with positional bind overloads for Double, int, String, long
 * and double, plus prepare, execute, reset for rebinding, and close.
 */
package com.bradetia.IMDRT.iservice;

public interface IStatement {

	void execute() throws Exception;
	
	void prepare() throws Exception;
	
	public void bind(int pos, Double value) throws Exception;

	public void bind(int pos, int value) throws Exception;

	public void bind(int pos, String value) throws Exception;

	public void bind(int pos, long value) throws Exception;

	public void bind(int pos, double value) throws Exception;
	
	public void reset() throws Exception;

	public void close() throws Exception;
	
}
