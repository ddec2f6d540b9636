/*
 * With touch exploration on, hover events reach the view in place of touches, so each one is
 * copied and fed to the content view's touch listener; the copy is recycled after that listener
 * returns, and the hover is consumed either way.
 */
package com.elvator.common;

import android.view.MotionEvent;
import android.view.View;

final class ContentDetailHoverListener implements View.OnHoverListener
{
	private final ContentDetailView detailView;

	ContentDetailHoverListener(ContentDetailView detailView)
	{
		this.detailView = detailView;
	}

	@Override
	public final boolean onHover(View v, MotionEvent event)
	{
		if (SpeechManager.getInstance().isTouchExplorationEnabled())
		{
			MotionEvent copy = MotionEventCopier.copy(event);
			boolean ret = detailView.touchListener.onTouch(v, copy);
			copy.recycle();
			return ret;
		}
		return true;
	}
}
