/*
 * Stops speech output when telephony activity starts: an outgoing-call broadcast, or a phone-state
 * broadcast that reports ringing, both stop the shared SpeechManager so that spoken content does
 * not talk over a call.
 */
package com.elvator.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

final class CallStateReceiver extends BroadcastReceiver
{
	private final ContentDetailView detailView;

	private CallStateReceiver(ContentDetailView detailView)
	{
		this.detailView = detailView;
	}

	CallStateReceiver(ContentDetailView detailView, byte unused)
	{
		this(detailView);
	}

	@Override
	public final void onReceive(final Context context,
			final Intent intent)
	{
		final Bundle bundle = intent.getExtras();
		// A null action, or any action other than the two below, is ignored.
		final String action = intent.getAction();

		if (action != null)
		{
			if (action.equals("android.intent.action.NEW_OUTGOING_CALL"))
			{
				SpeechManager.getInstance().stop();
			}
			else if (action.equals("android.intent.action.PHONE_STATE"))
			{
				// Only the ringing state stops speech; idle and off-hook states fall through.
				final String state = bundle.getString("state");
				if (state != null
						&& state.equals(TelephonyManager.EXTRA_STATE_RINGING))
				{
					SpeechManager.getInstance().stop();
				}
			}
		}
	}
}
