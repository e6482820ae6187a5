package com.quarorex.superlight.receiver;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.quarorex.superlight.util.Constants;

/**
 * Watches the SMS store; each change (a message arriving) tells BluetoothLeService to flash the
 * alarm lamps.
 */
public class SmsObserver extends ContentObserver {
	private Context context;

	public SmsObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		context.sendBroadcast(new Intent(Constants.PHONE_OR_SMS_IN));
	}
}
