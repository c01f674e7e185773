/*
 * Reports license check results by posting work to ownerHandler's thread. An invalid result shows
 * dialog 1428 on GlovalVariable.APactivity, and a valid one posts an empty task. ownerHandler must
 * be assigned before either callback runs.
 */
package com.prinedex.penguin_glokr;

import android.os.Handler;
import android.util.Log;

import com.samsung.zirconia.LicenseCheckListener;

class MyLicenseCheckListener implements LicenseCheckListener {
	Handler ownerHandler;
	@Override
	public void licenseCheckedAsValid() {
		Log.d("ZirconiaTest", "License is valid");
		
		ownerHandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void licenseCheckedAsInvalid() {
		Log.d("ZirconiaTest", "License is invalid");
		
		ownerHandler.post(new Runnable() {
			@Override
			public void run() {
				GlovalVariable.APactivity.showDialog(1428);
			}
		});

	}

}
