package com.vallevia.cleanjunk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Each received broadcast registers a call-state listener that relays the number as a "Msg" intent
 * with an empty package and text.
 */
public class ServiceReceiver extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(final Context context, Intent intent) {
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		PhoneStateListener callStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				System.out.println("incomingNumber : " + incomingNumber);
				Intent msgrcv = new Intent("Msg");
				msgrcv.putExtra("package", "");
				msgrcv.putExtra("ticker", incomingNumber);
				msgrcv.putExtra("title", incomingNumber);
				msgrcv.putExtra("text", "");

				// A local broadcast reaches only receivers inside this app.
				LocalBroadcastManager.getInstance(context).sendBroadcast(
						msgrcv);
			}
		};
		telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

}
