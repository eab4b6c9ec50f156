/*
 * Default IEntityUpdatable that stores a deleted flag, update timestamps and two image file names,
 * and reads the shared fields from JSON. Every identity, SQL and bind method returns 0 or null or
 * does nothing, so a subclass must override them before its SQL can be used.
 */
package com.bradetia.IMDRT.data;

import com.bradetia.IMDRT.iservice.ICursor;
import com.bradetia.IMDRT.iservice.IStatement;
import com.bradetia.IMDRT.utils.DateUtils;

import java.util.Calendar;

import org.json.me.JSONObject;

public class Updatable implements IEntityUpdatable{
	public boolean isDeleted=false;
	public Calendar UpdatedOn;
	public long UpdateOnMs;
	public String ImageFileName="";
	public String ThumbFileImageName="";
	public boolean isDeleted()
		{
			return isDeleted;
		}
		public Calendar getUpdatedOn()
		{
			return UpdatedOn;
		}
		public long getUpdatedOnMs()
		{
			return UpdateOnMs;
		}
		public int getEntityID()
		{
			return 0;
		}
		public String getEntityName()
		{
			return null;
		}
		public void inflateFromCursor(ICursor cu)
		{
			//no base implementation
		}
		/**
		 * Lets subclasses pass their own column indexes. If only the second read fails,
		 * ImageFileName is already replaced while ThumbFileImageName keeps its old value.
		 */
		protected void inflateImageFileNames(ICursor cu, int ImageFileName_ind , int ThumbFileImageName_ind)
		{
			try
			{
				ImageFileName=cu.getString(ImageFileName_ind);
				ThumbFileImageName=cu.getString(ThumbFileImageName_ind);
			}
			catch(Exception exc)
			{
				//missing columns leave the current file names
			}
		}
		public void inflateJSON(JSONObject json)
		{
			//base implementation for Updatable descendants
			isDeleted=json.optBoolean("IsDeleted");
			// A missing UpdatedOn key reaches the parser as an empty string. A missing IsDeleted
			// gives false and a missing UpdatedMs gives 0. The JSON key is UpdatedMs, while the
			// field is UpdateOnMs.
			UpdatedOn= DateUtils.parseMSEvilDate(json.optString("UpdatedOn"));
			UpdateOnMs=json.optLong("UpdatedMs",0);		
		}
		
	public void bindInsertStatement (IStatement st)
	{
		
	}
	public String getPrepareInsertSQL()
	{
		return null;
	}
	
	public String getPrepareUpdateSQL()
	{	
		return null;
	}
	
	public void bindUpdateStatement (IStatement st, IEntityUpdatable newEnt)
	{		
	}	
	public String getPrepareDeleteSQL()
	{
		return null;
	}
	
	public void bindDeleteStatement (IStatement st, IEntityUpdatable newEnt)
	{		
	}	
	public String getDeleteSQL()
	{
		return null;
	}	
}
