/*
 * Keeps the phone's call state in a static field so that isInCall answers without a query. The
 * receiver updates the field on each phone-state broadcast, and updateCallState reads it from
 * TelephonyManager directly.
 */
package com.elvator.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.elvator.common.DeviceUtil;

public class PhoneStateReceiver extends BroadcastReceiver {
	
	private static int callState = TelephonyManager.CALL_STATE_IDLE;
	
	public static void updateCallState(Context context) {
		if (DeviceUtil.supportsTelephony()) {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			callState = telephony.getCallState();
		}
	}
    
    public static boolean isInCall() {
    	return callState == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	if (!DeviceUtil.supportsTelephony()) 
    		return;
        if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
           String extras = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
           // Any state other than off-hook, ringing included, is stored as idle, so isInCall is
           // true only during an active call.
           if (extras.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
		        callState = TelephonyManager.CALL_STATE_OFFHOOK;
           }
           else {
		        callState = TelephonyManager.CALL_STATE_IDLE;
          }
       }
    }
}
