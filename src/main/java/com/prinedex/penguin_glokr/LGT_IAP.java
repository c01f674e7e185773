/*
 * An activity that starts an in-app purchase as soon as it is created. onCreate builds one
 * IAPLibSetting carrying the app ID and mClientListener, initialises the library with it, then
 * opens the purchase dialog for the product picked by GlovalVariable.moneyType. The listener's
 * callbacks finish the work: a completed purchase grants the item for that same moneyType and
 * saves, and a cancel or dialog click closes the activity. moneyType must therefore be set before
 * this activity starts and stay unchanged until the purchase completes.
 */
package com.prinedex.penguin_glokr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.util.Logger;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class LGT_IAP extends LguIAPLib {
	private IAPLibSetting setting = null;

	private String AppID = "Q02010025739";


	/**
	 * Indexed by GlovalVariable.moneyType in onCreate, with one product ID for each index 0 to 5.
	 */
	private String PID[] = {"Q02D10130244", "Q02D10130245", "Q02D10130246", "Q02D10130247", "Q02D10130248", "Q02D10130249"} ;

	private boolean serverType = true;

		/**
		 * These test fields are passed unchanged into the setting and the purchase dialog, and
		 * keep their null or "0" defaults here.
		 */
		private String mTestBpIP = null;
		private String mTestBpPort = "0";
		private String mTestBpUri = null;
		private String mTestBpData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// mClientListener is a field initialiser, so it is already assigned when onCreate runs,
		// even though it is declared further down.
		setting = new IAPLibSetting(this, AppID, mTestBpIP, mTestBpPort, serverType, mClientListener);

		LguIAPLibInit(setting);

		// The dialog receives the same setting object that was used to initialise the library on
		// the line above.
		lguIABpopPurchaseDlg(this, AppID, PID[GlovalVariable.moneyType], mTestBpUri, mTestBpData, setting);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private OnClientListener mClientListener = new OnClientListener() {
		public boolean lguIABonItemQueryComplete() {
			return true;
		}

		// moneyType 0 to 5 logs an analytics event and adds that many fish; for example, 2 adds
		// 350 to the stored count. Values 6 to 8 call the matching store unlock method instead.
		public void lguIABonItemPurchaseComplete() {
			Log.d("IAP", "쿼리성공");
			if(GlovalVariable.moneyType == 0) {
				FlurryAgent.logEvent("Fishes50");
				TAG_SaveData.setFish(TAG_SaveData.getFish() + 50);
			}else if(GlovalVariable.moneyType == 1) {
				FlurryAgent.logEvent("Fishes110");
				TAG_SaveData.setFish(TAG_SaveData.getFish() + 110);
			}else if(GlovalVariable.moneyType == 2) {
				FlurryAgent.logEvent("Fishes350");
				TAG_SaveData.setFish(TAG_SaveData.getFish() + 350);
			}else if(GlovalVariable.moneyType == 3) {
				FlurryAgent.logEvent("Fishes600");
				TAG_SaveData.setFish(TAG_SaveData.getFish() + 600);
			}else if(GlovalVariable.moneyType == 4) {
				FlurryAgent.logEvent("Fishes1500");
				TAG_SaveData.setFish(TAG_SaveData.getFish() + 1500);
			}else if(GlovalVariable.moneyType == 5) {
				FlurryAgent.logEvent("Fishes5000");
				TAG_SaveData.setFish(TAG_SaveData.getFish() + 5000);
			}else if(GlovalVariable.moneyType == 6) {
				GlovalVariable.g_store.buyCheckMom();
			}else if(GlovalVariable.moneyType == 7) {
				GlovalVariable.g_store.buyCheckBear();
			}else if(GlovalVariable.moneyType == 8) {
				GlovalVariable.g_store.buyCheckBlack();
			}	
			
			// Saving runs after every branch, including a moneyType outside 0 to 8 that changed
			// nothing.
			TAG_SaveData.SaveData();
			
			// Only the fish packs, indices 0 to 5, change the fish total, so only they need a
			// refresh.
			if(GlovalVariable.moneyType < 6) {
				GlovalVariable.g_store.displayTotalFish();
			}


		}

		public void lguIABonError(int ResultCode, int Status) {
			String errLog = String.format("onError ResultCode=%d Status=%d", ResultCode, Status);
		}

	    public void lguIABonWholeQuery(List<ProductItemInfo> product){
	    	Logger.i("onWholeQuery!!");
	    	String strOut = "value : ";
	    	for(ProductItemInfo item : product){
	    		strOut += item.getPid() + " : " + item.getProductName() + "\n";
	    	}
	    }
	    public void lguIABonItemUseQuery(UseItemInfo product){
	    	String strOut = "value : ";
	    	strOut += "ID :" + product.getPid() + "\n";
	    	strOut += "NAME: " + product.getProductName() + "\n";
	    	strOut += "COUNT: " + product.getCnt();
		}
	    public void lguIABonItemAuthInfo(ProductItemInfo info){
	    	String strOut = "[endDate]\n";
	    	// The end date is split by position: characters 0–4 for the year, 4–6 for the month
	    	// and 6–8 for the day.
	    	strOut += "year : " + info.getEndDate().substring(0, 4) + "\n";
	    	strOut += "month : " + info.getEndDate().substring(4, 6) + "\n";
	    	strOut += "day : " + info.getEndDate().substring(6, 8);
		}

		public void lguIABonDlgPurchaseCancel() {
			finish();  
		}
		
		public void lguIABonDlgClick() {
			
			finish();
		}
			
	};	
}
