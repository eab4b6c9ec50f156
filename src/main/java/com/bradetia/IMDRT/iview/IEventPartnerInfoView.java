/*
 * Partner detail screen that is filled by setPartnerData. Its presenter declares no methods and
 * does not extend IEventPresenter.
 */
package com.bradetia.IMDRT.iview;

import com.bradetia.IMDRT.data.entity.Partner;

public interface IEventPartnerInfoView extends IEventView
{
	public interface IEventPartnerInfoPresenter
	{
	}
	
	void setPartnerData(Partner partner);
	
}
