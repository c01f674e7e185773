// Stand-in for the LG U+ in-app billing library's logger (com.feelingk.lguiab.util.Logger).
package com.feelingk.lguiab.util;

import android.util.Log;

public class Logger {
	public static void i(String msg) {
		Log.i("LguIAPLib", msg);
	}
}
