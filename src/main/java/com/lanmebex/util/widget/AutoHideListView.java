/*
 * A ListView that draws nothing until its adapter has items and child views exist, then hides the
 * attached progress bar, and that ignores IllegalStateException thrown while laying out children.
 */
package com.lanmebex.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

public class AutoHideListView extends ListView
{
	private ProgressBar mBar;
	
	public AutoHideListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public AutoHideListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public void setNeedToHideDialog(ProgressBar bar)
	{
		mBar = bar;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		// While this is false, super.draw is skipped, so the list shows nothing at all, not even
		// its background.
		if (getAdapter() != null && getAdapter().getCount() > 0 && getChildCount() != 0)
		{
			if (mBar != null && mBar.getVisibility() == View.VISIBLE)
				mBar.setVisibility(GONE);
			
			super.draw(canvas);
		}
	}
	
	@Override
	protected void layoutChildren ()
	{
		try
		{
			super.layoutChildren();
		}
		catch (IllegalStateException e)
		{
			// layout errors are ignored
		}
	}
}
