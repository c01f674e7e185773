/*
 * Runs one in-app purchase in its own activity. onCreate sends a purchase request for the product
 * picked by GlovalVariable.moneyType to the billing library, which reports back through
 * onIABPreExecute and onIABPostExecute. On success the result handler credits fish or unlocks a
 * character through the shared store. It then saves, reports the bill on the main activity's
 * handler and closes the activity.
 */
package com.prinedex.penguin_glokr;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.qiip.iab.lib.IABLibrary;
import com.qiip.iab.lib.IABListener;

import java.util.ArrayList;
import java.util.HashMap;

public class JST_IAP extends Activity implements IABListener {
		 
	private String mAppId = "YOUR_IAB_APP_ID";
	/**
	 * Indexed by GlovalVariable.moneyType, so it must be between 0 and 8.
	 */
	String[] mPId = {"0","0000003092", "0000003093","0000003094","0000003095","0000003096","000000013323","000000013324","000000013325"};

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
			setContentView(R.layout.main);

		// Blurs whatever is behind this activity's window while the purchase runs.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		HashMap<String, Object> hParams = new HashMap<String, Object>();
		ArrayList<String> loArrayList = new ArrayList<String>();
		loArrayList.add(mAppId);
		loArrayList.add(mPId[GlovalVariable.moneyType]);
		// The request parameters are the app id, the product id and a null third entry, sent with
		// requestWork 1.
		loArrayList.add(null);
		
         
		hParams.put("requestWork", 1);
		hParams.put("requestParams", loArrayList);
        
        IABLibrary iABLibrary = new IABLibrary(this);
        iABLibrary.requestIAB(hParams);
		
	}

	@Override
	public void onIABPreExecute() {
		Log.d("sss", " aaaaaa1");
	}

	@Override
	public void onIABPostExecute(Object result) {
		@SuppressWarnings("unchecked")
		ArrayList<ArrayList<String>> loConfirmResult = (ArrayList<ArrayList<String>>)result;
		Log.d("sss", " aaaaaa2");
		if(loConfirmResult != null)
		{
			// The first row holds, in order, the success flag, request name, error code, status
			// and error message; the codes must parse as integers or parseInt throws.
			ArrayList<String> loFirstRow=loConfirmResult.get(0);
			String lsIsWork = loFirstRow.get(0);
			if("true".equals(lsIsWork))
			{
				String lsRequest = loFirstRow.get(1);
				int lnErrorCode = Integer.parseInt(loFirstRow.get(2));
				int lnStatus = Integer.parseInt(loFirstRow.get(3));
				String lsErrorMsg = loFirstRow.get(4);
				
				if(lnErrorCode == 0 && lnStatus == 0)
				{
					if("requestPurchase".equals(lsRequest))
					{
						ArrayList<String> loTranxIdResult = loConfirmResult.get(1);

						System.out.println("구매되었음 : ");
						// Types 1 to 5 add 200, 700, 1300, 3000 or 20000 fish; types 6 to 8 unlock
						// a character through the store instead.
						if(GlovalVariable.moneyType==1){
							FlurryAgent.logEvent("Fishes200");
							TAG_SaveData.setFish(TAG_SaveData.getFish() + 200);
						}
						else if(GlovalVariable.moneyType==2){
							FlurryAgent.logEvent("Fishes700");
							TAG_SaveData.setFish(TAG_SaveData.getFish() +  700);
						}
						else if(GlovalVariable.moneyType==3){
							FlurryAgent.logEvent("Fishes1300");
							TAG_SaveData.setFish(TAG_SaveData.getFish() + 1300);
						}
						else if(GlovalVariable.moneyType==4){
							FlurryAgent.logEvent("Fishes3000");
							TAG_SaveData.setFish(TAG_SaveData.getFish() + 3000);
						}
						else if(GlovalVariable.moneyType==5){
							FlurryAgent.logEvent("Fishes20000");
							TAG_SaveData.setFish(TAG_SaveData.getFish() + 20000);
						}
						else if (GlovalVariable.moneyType==6) GlovalVariable.g_store.buyCheckMom();
						else if (GlovalVariable.moneyType==7) GlovalVariable.g_store.buyCheckBear();
						else if (GlovalVariable.moneyType==8) GlovalVariable.g_store.buyCheckBlack();
						
						TAG_SaveData.SaveData();
		   				
		   				// The report is posted to the main activity's handler so the network task
		   				// is started from that thread.
		   				GlovalVariable.APactivity.m_handler.post(new Runnable() {
							public void run() {
								RankingModule network = new RankingModule();
								network.execute("BILL");
							}
						});	
		   				
						if(GlovalVariable.moneyType<6)	GlovalVariable.g_store.displayTotalFish();
						
		   				finish();

					}						
				}
				else
					finish();
			}
		}
		else
		  finish();
	}

}
