/*
 * Holds one prepared-statement parameter for later use: a 1-based placeholder position, the value
 * boxed as an Object, and a type code. bindStatment reads the type code, unboxes the value and
 * passes it to the matching IStatement.bind overload. Entity classes build Vectors of these so
 * that binding can happen after the values are read.
 */
package com.bradetia.IMDRT.data;

import com.bradetia.IMDRT.iservice.IStatement;

public class Binder {
		/**
		 * Codes for valueType; each code must match the boxed class the chosen constructor stored,
		 * or the cast in bindStatment fails.
		 */
		public static class BindValueTypes
		{
			public static final int _int=0;
			public static final int _String=1;
			public static final int _Double=2;
			public static final int _double=3;
			public static final int _long=4;		
		};
		public int place;
		public Object value;
		public int valueType;
		public Binder(int pl, int val, int valType)
		{
			place=pl;
			value=new Integer(val);
			valueType=valType;
		}
		public Binder(int pl, String val, int valType)
		{
			place=pl;
			value=val;
			valueType=valType;
		}
		public Binder(int pl, Double val, int valType)
		{
			place=pl;
			value=val;
			valueType=valType;
		}
		public Binder(int pl, double val, int valType)
		{
			place=pl;
			value=new Double(val);
			valueType=valType;
		}		
		public Binder(int pl, long val, int valType)
		{
			place=pl;
			value=new Long(val);
			valueType=valType;
		}
		/**
		 * A code outside BindValueTypes binds nothing. A mismatch, such as an int value tagged
		 * _String, throws ClassCastException, which is caught and printed to standard output, and
		 * the placeholder stays unbound.
		 */
		public void bindStatment(IStatement st)
		{
			try {
				switch (valueType) {
					case BindValueTypes._int: {
						int iv = ((Integer)value).intValue();
						st.bind(place, iv);
						break;
					}
					case BindValueTypes._String: {
						String sv = (String) value;
						st.bind(place, sv);
						break;
					}
					case BindValueTypes._Double: {
						Double dv = (Double) value;
						// _Double passes the Double object itself while _double unboxes it, so the
						// two codes reach different bind overloads.
						st.bind(place, dv);
						break;
					}
					case BindValueTypes._double: {
						double dv = ((Double) value).doubleValue();
						st.bind(place, dv);
						break;
					}
					case BindValueTypes._long: {
						long iv = ((Long) value).longValue();
						st.bind(place, iv);
						break;
					}
					default:
						break;
				}
			}catch (Exception e) {			
					System.out.println(new StringBuffer().append("Binder.bindStatment: ").append(e.getMessage()).toString());
			}
		}
	}
