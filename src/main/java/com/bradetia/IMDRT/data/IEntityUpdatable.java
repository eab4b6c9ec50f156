/*
 * Describes an entity that carries a deleted flag and update timestamps and can be filled from a
 * cursor or JSON. It supplies its own SQL for insert, update and delete. Each getPrepare*SQL
 * string has placeholders that the matching bind method fills on an IStatement, while getDeleteSQL
 * returns a complete statement.
 */
package com.bradetia.IMDRT.data;

import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;

import java.util.Calendar;

import org.json.me.JSONObject;

public interface IEntityUpdatable {

	public abstract boolean isDeleted();
	public abstract Calendar getUpdatedOn();
	public abstract long getUpdatedOnMs();
	public abstract int getEntityID();
	public abstract String getEntityName();
	public abstract void inflateFromCursor(ICursor cu);
	public abstract void inflateJSON(JSONObject json);
	
	public abstract void bindInsertStatement (IStatement st);
	public abstract String getPrepareInsertSQL();	
	public abstract String getPrepareUpdateSQL();
	
	public abstract void bindUpdateStatement (IStatement st , IEntityUpdatable newEnt);	
	public abstract String getPrepareDeleteSQL();
	public abstract void bindDeleteStatement (IStatement st , IEntityUpdatable newEnt);	
	public abstract String getDeleteSQL();

}
