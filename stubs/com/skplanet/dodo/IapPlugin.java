// Stand-in for the SK in-app payment plugin (com.skplanet.dodo.IapPlugin).
// No payment is ever made: each request answers on the main looper through
// RequestCallback.onResponse with a JSON reply whose result code is not "0000"
// ({"identifier":..,"method":"purchase","result":{"code":"9100","message":..}}).
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class IapPlugin {

	public interface RequestCallback {
		void onResponse(IapResponse data);
		void onError(String reqid, String errcode, String errmsg);
	}

	private int mNextId = 1;

	public static IapPlugin getPlugin(Context ctx, String mode) {
		return new IapPlugin();
	}

	public Bundle sendPaymentRequest(String request, final RequestCallback cb) {
		final String reqId = "req" + mNextId++;
		Log.i("IapPlugin", reqId + " " + request + " -> not paid");
		String reply;
		try {
			reply = new JSONObject().put("identifier", reqId).put("method", "purchase")
					.put("result", new JSONObject().put("code", "9100").put("message", "Payment was cancelled.")).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		final IapResponse data = new IapResponse(reply);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cb.onResponse(data);
			}
		});
		Bundle res = new Bundle();
		res.putString("req.id", reqId);
		return res;
	}
}
