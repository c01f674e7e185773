/*
 * Runs one purchase through the carrier in-app library this activity extends. onCreate registers
 * mInAPInformationListener and then starts the purchase for the product chosen by
 * GlovalVariable.moneyType. On success the listener credits fish or unlocks a character. In both
 * the success and error cases it records the outcome in the skIAP fields and sends it to the
 * server as KTF_RESULT.
 */
package com.prinedex.penguin_glokr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;

public class KTF_IAP extends KTInAppActivity {
	private String AppID = "YOUR_KT_APP_ID";
  	/**
  	 * Indexed by GlovalVariable.moneyType in onCreate, so only 0 to 5 are valid there.
  	 */
  	String[] PID = {"YOUR_KT_APP_ID0","YOUR_KT_APP_ID1","YOUR_KT_APP_ID2","YOUR_KT_APP_ID3","YOUR_KT_APP_ID4","YOUR_KT_APP_ID5"};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // init must run before purchase so the listener is in place for the purchase callbacks;
        // the field is set at construction, before onCreate.
        super.init(mInAPInformationListener);
        super.purchase(AppID, PID[GlovalVariable.moneyType]);
     }
    
  OnInAppListener mInAPInformationListener = new OnInAppListener() {
		  @Override
		  public void OnResultPurchase(String tr_id) {
			  // Success is recorded as error 0, sub error 0 and result 1 before the report is
			  // sent.
			  GlovalVariable.skIAP_err_code = 0;
			  GlovalVariable.skIAP_sub_err_code = 0;
			  GlovalVariable.skIAP_result = 1;
			  
			  NetworkModule network = new NetworkModule(GlovalVariable.real_server_ip, GlovalVariable.real_port);
			  network.execute("KTF_RESULT");
			  	
			    // Types 0 to 5 add 100, 200, 650, 1250, 3000 or 10000 fish.
			    if(GlovalVariable.moneyType==0){
					FlurryAgent.logEvent("SK_Free_Fish100");			
					TAG_SaveData.setFish(TAG_SaveData.getFish() + 100);
	    		} else if(GlovalVariable.moneyType==1){
					FlurryAgent.logEvent("SK_Free_Fish200");		
					TAG_SaveData.setFish(TAG_SaveData.getFish() + 200);
				}
				else if(GlovalVariable.moneyType==2){
					FlurryAgent.logEvent("SK_Free_Fish650");		
					TAG_SaveData.setFish(TAG_SaveData.getFish() +  650);
				}
				else if(GlovalVariable.moneyType==3){
					FlurryAgent.logEvent("SK_Free_Fish1250");	
					TAG_SaveData.setFish(TAG_SaveData.getFish() + 1250);
				}
				else if(GlovalVariable.moneyType==4){
					FlurryAgent.logEvent("SK_Free_Fish3000");	
					TAG_SaveData.setFish(TAG_SaveData.getFish() + 3000);
				}
				else if(GlovalVariable.moneyType==5){
					FlurryAgent.logEvent("SK_Free_Fish10000");	
					TAG_SaveData.setFish(TAG_SaveData.getFish() + 10000);
				}
				else if (GlovalVariable.moneyType==6) GlovalVariable.g_store.buyCheckMom();
				else if (GlovalVariable.moneyType==7) GlovalVariable.g_store.buyCheckBear();
				else if (GlovalVariable.moneyType==8) GlovalVariable.g_store.buyCheckBlack();
				
				TAG_SaveData.SaveData();
   				
				// Only fish purchases refresh the store's fish total.
				if(GlovalVariable.moneyType<6)	GlovalVariable.g_store.displayTotalFish();
				
				finish();
		  }

		  @Override
		  public void OnResultAPI(String api_name, Response response_data) {
			  if(api_name.equalsIgnoreCase("")) {
			  }
		  }

		  @Override
		  public void OnError(String error_code, String error_message) {
			  
			  // The dialog's OK button closes this activity, so it stays open until the user
			  // acknowledges the error.
			  showDialog("아이템 구매 실패 : " + error_code, error_message);
			  
			  // Failure is recorded as error -9998 with result 0 and reported the same way as
			  // success.
			  GlovalVariable.skIAP_err_code = -9998;
			  GlovalVariable.skIAP_result = 0;
			  GlovalVariable.skIAP_sub_err_code = 0;
			  
			  NetworkModule network = new NetworkModule(GlovalVariable.real_server_ip, GlovalVariable.real_port);
			  network.execute("KTF_RESULT");
		  }
		
		@Override
		public void OnResultOLDAPI(String api_name, String api_message) {
		}

		@Override
		public void OnResultFileURL(String api_name, String url_number) {

		}
		
	
  };
	private void showDialog (String title, String msg){
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
	       dlg
	         .setTitle(title)
	         .setMessage(msg)
	         .setNeutralButton("OK", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
                    finish();
	            }
	         })
	         .show();
	}
}
