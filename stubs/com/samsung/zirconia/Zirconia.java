// Stand-in for the Samsung licence checker (com.samsung.zirconia.Zirconia).
// The licence is always found invalid: checkLicense answers on the main looper through
// LicenseCheckListener.licenseCheckedAsInvalid.
package com.samsung.zirconia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Zirconia {
	private LicenseCheckListener mListener;

	public Zirconia(Context ctx) {
	}

	public void doVariablesTest() {
	}

	public void setLicenseCheckListener(LicenseCheckListener listener) {
		mListener = listener;
	}

	public void checkLicense(boolean useCache, boolean strict) {
		Log.i("Zirconia", "checkLicense -> invalid");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.licenseCheckedAsInvalid();
			}
		});
	}
}
