// Stand-in for the SK in-app payment plugin's logger (com.skplanet.internal.dodo.dev.Logger).
package com.skplanet.internal.dodo.dev;

import android.util.Log;

public class Logger {
	public static void v(String msg) {
		Log.v("IapPlugin", msg);
	}
}
