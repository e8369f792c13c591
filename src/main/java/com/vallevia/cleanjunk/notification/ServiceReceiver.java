package com.vallevia.cleanjunk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The first received broadcast registers a call-state listener that relays the number of each call
 * state as a "Msg" intent with an empty package and text.
 */
public class ServiceReceiver extends BroadcastReceiver {

	// The TelephonyManager the listener is registered with. The listener is never removed, so it
	// is registered once: one per broadcast would pile up and each would relay every call again.
	private static TelephonyManager listening;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(final Context context, Intent intent) {
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony == listening) {
			return;
		}
		listening = telephony;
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
