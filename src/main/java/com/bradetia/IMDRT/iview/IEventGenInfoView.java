/*
 * Event general info screen; it adds nothing to the shared event view and presenter contracts.
 */
package com.bradetia.IMDRT.iview;

public interface IEventGenInfoView extends IEventView
{
	public interface IEventGenInfoPresenter extends IEventPresenter
	{
		
	}
}
