/*
 * Pairs a column's cursor index with its SQL name and type text.
 */
package com.bradetia.IMDRT.data;

public class Endesc {
	public int idx;
	public String name;
	public String attr;
	public Endesc(int idx, String name, String attr)
	{
		this.idx=idx;
		this.name=name;
		this.attr=attr;
	}
	
	

}
