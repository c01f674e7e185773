// Stand-in for the LG U+ in-app billing library's base activity (com.feelingk.lguiab.LguIAPLib).
// No purchase is ever made: the purchase dialog answers at once, on the UI thread, as if the
// user had cancelled it and then pressed its button (lguIABonDlgPurchaseCancel, then lguIABonDlgClick).
package com.feelingk.lguiab;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LguIAPLib extends Activity {

	public interface OnClientListener {
		boolean lguIABonItemQueryComplete();
		void lguIABonItemPurchaseComplete();
		void lguIABonError(int resultCode, int status);
		void lguIABonWholeQuery(List<ProductItemInfo> productList);
		void lguIABonItemUseQuery(UseItemInfo useItem);
		void lguIABonItemAuthInfo(ProductItemInfo productItem);
		void lguIABonDlgPurchaseCancel();
		void lguIABonDlgClick();
	}

	private IAPLibSetting mSetting;

	public void LguIAPLibInit(IAPLibSetting setting) {
		mSetting = setting;
	}

	public void lguIABpopPurchaseDlg(Activity ctx, String appId, String pid, String bpUri, String bpData, IAPLibSetting setting) {
		final OnClientListener listener = (setting != null ? setting : mSetting).getClientListener();
		Log.i("LguIAPLib", "purchase dialog: app " + appId + ", product " + pid + " -> cancelled");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.lguIABonDlgPurchaseCancel();
				listener.lguIABonDlgClick();
			}
		});
	}
}
