// Stand-in for the qiip in-app billing library (com.qiip.iab.lib.IABLibrary).
// No purchase is ever made: requestIAB calls IABListener.onIABPreExecute at once and then, on the
// main looper, onIABPostExecute with a failed result: rows [[isWork, requestName, errorCode,
// status, errorMsg], [transaction ids]] = [["true", "requestPurchase", "1", "0", ...], []].
package com.qiip.iab.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class IABLibrary {
	private IABListener mListener;

	public IABLibrary(Activity activity) {
		mListener = (IABListener) activity;
	}

	public void requestIAB(HashMap<String, Object> params) {
		Log.i("IABLibrary", "request " + params.get("requestWork") + " " + params.get("requestParams") + " -> cancelled");
		final ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<String> row = new ArrayList<String>();
		row.add("true");
		row.add(Integer.valueOf(1).equals(params.get("requestWork")) ? "requestPurchase" : "request");
		row.add("1");
		row.add("0");
		row.add("Purchase was cancelled.");
		result.add(row);
		result.add(new ArrayList<String>());
		mListener.onIABPreExecute();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onIABPostExecute(result);
			}
		});
	}
}
