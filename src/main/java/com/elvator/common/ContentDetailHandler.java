/*
 * Runs the delayed touch actions that the touch listener queues on the view's handler. Message 1
 * speaks the character at the current index once the tap delay has passed. Message 2 fires a long
 * press only once, guarded by the shared longPressed flag that ACTION_UP clears.
 */
package com.elvator.common;

import android.os.Handler;
import android.os.Message;

final class ContentDetailHandler extends Handler
{
	private final ContentDetailView detailView;

	ContentDetailHandler(ContentDetailView detailView)
	{
		this.detailView = detailView;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (msg.what == 1)
		{
			ContentDetailView.resetTouchState(detailView);
			ContentDetailView.speakChar(detailView, detailView.text.charAt(detailView.index));
		}
		else if (msg.what == 2)
		{
			if (!detailView.longPressed)
			{
				detailView.longPressed = true;
				ContentDetailView.onLongPress(detailView);
			}
		}
	}
}
