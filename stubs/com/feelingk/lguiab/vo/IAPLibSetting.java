// Stand-in for the LG U+ in-app billing library's settings (com.feelingk.lguiab.vo.IAPLibSetting):
// it keeps the client listener that the purchase dialog answers through.
package com.feelingk.lguiab.vo;

import android.content.Context;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting {
	private LguIAPLib.OnClientListener mListener;

	public IAPLibSetting(Context ctx, String appId, String bpIp, String bpPort, boolean serverType, LguIAPLib.OnClientListener listener) {
		mListener = listener;
	}

	public LguIAPLib.OnClientListener getClientListener() {
		return mListener;
	}
}
