/*
 * Shows one floor plan of an event. onCreate builds the UI, which starts with ShowPlan(null), and
 * then creates the presenter. onResume restores the presenter's state and then refreshes it, and
 * the plan arrives through setPlanData; onPause saves the state. The floor-plans button asks the
 * presenter to offer plans to choose from.
 */
package com.bradetia.AMDRT.client.screens;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.bradetia.AMDRT.R;
import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.data.entity.Plan;
import com.bradetia.IMDRT.iview.IEventPlanInfoView;
import com.bradetia.IMDRT.presenter.EventPlanInfoPresenter;

public class EventPlanInfoView extends BaseView implements IEventPlanInfoView, IAView
{
	EventPlanInfoPresenter presenter;
	ImageButton ibt_floor_plans;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppGlobal.getInstance().setContext(this);
		// Android requires requestWindowFeature before any setContentView, and initAndSetUI calls
		// setContentView next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
				
		initAndSetUI();
		// Created after the UI is built; the button listener reads presenter only when clicked, so
		// it is set by then.
		initializePresenter();
	}
	
	public void setPresenter(EventPlanInfoPresenter presenter)
	{
		this.presenter = presenter;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// State is restored before refreshing, so the refresh uses the state saved in onPause.
		presenter.onRestoreState();
		presenter.onRefresh();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		presenter.onSaveState();
	}

	@Override
	public void initAndSetUI()
	{
		setContentView(R.layout.event_plan_info);
		ibt_floor_plans = (ImageButton) findViewById(R.id.ibt_floor_plans);
		
		ibt_floor_plans.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				presenter.ShowPlansToSelect();
			}
		});
		
		// No plan exists yet when the UI is built; setPlanData later calls ShowPlan with the plan
		// the presenter delivers.
		ShowPlan(null);				
	}

	@Override
	public void resetUI()
	{
	}

	@Override
	public void initializePresenter()
	{
		presenter = new EventPlanInfoPresenter(AppGlobal.getInstance().GC, this);
	}

	@Override
	public void showProgress()
	{
	}

	@Override
	public void hideProgress()
	{
	}

	@Override
	public void setPlanData(Plan plan)
	{
		ShowPlan(plan);
	}
	
	public void closeSelf()
	{
		finish();
	}
}
