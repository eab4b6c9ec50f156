/*
 * Person detail screen; personAs is an int role code, and EnumMDRT.PersonAs defines such codes.
 */
package com.bradetia.IMDRT.iview;

import com.bradetia.IMDRT.data.entity.Person;

public interface IPersonView extends IEventView
{
	public interface IPersonPresenter
	{
	}
	
	void setPersonData(Person person, int personAs);
	
}
