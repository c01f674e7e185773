/*
 * Runs one purchase through the IapPlugin billing library inside a blurred-background activity.
 * onCreate obtains the plugin and calls requestPayment, which builds a request from the item
 * picked by GlovalVariable.moneyType and sends it. The plugin's callback turns each outcome into a
 * message for mUiHandler. That handler does the UI-bound work on the thread that created the
 * activity. On a successful payment it records result globals, starts a NetworkModule report,
 * credits fish or unlocks a character, saves and closes. On a failed result code it shows a toast
 * and closes.
 */
package com.prinedex.penguin_glokr;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.internal.dodo.dev.Logger;
import com.tstore.helper.ConverterFactory;
import com.tstore.helper.ParamsBuilder;
import com.tstore.pdu.Response;

import org.json.JSONObject;

public class SKT_IAP extends Activity{
	Activity act;
	
	private IapPlugin mPlugin;
	private String mRequestId;
	
	
	String AppID = "YOUR_TSTORE_APP_ID";
	/**
	 * PID and PNAME are both indexed by GlovalVariable.moneyType and each has nine entries, so
	 * valid types are 0 to 8.
	 */
	String PID[] = {"0900199226","0900199227","0900199228","0900199229","0900199230","0900199231","0900199227","0900199228","0900199229"};
	String PNAME[] = {"물고기 100","물고기 200","물고기 650","물고기 1250","물고기 3000","물고기 10000","엄마 펭귄","곰","검정 펭귄"};
	String BP_IP = null;
	int BP_Port = 0;
	
	Boolean bPaid = false;
	
	final int nDlgBasic = 100;
	final int nDlgPayment = 101;
	
	Button btBasic = null;
	Button btPayment = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.main);	
	  
	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND); 
	  
	  act = this;
	  
	  // Must be assigned before requestPayment, which dereferences mPlugin.
	  mPlugin = IapPlugin.getPlugin(this, "release");
	  requestPayment();
	  
  }
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
							
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
		
	} 
	
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
	}
    
    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's looper; its messages run there, where Toast and finish may be called.
     */
    private Handler mUiHandler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg){
    		// Basic messages carry only diagnostic text and are ignored here.
    		if (msg.what == nDlgBasic) {
    			
			} else if (msg.what == nDlgPayment){
				
	    			JSONObject responseObj = new JSONObject();
	    			Response objRes = (Response)msg.obj;
	    				
	    			// The success values are written to the globals before the report task is
	    			// started.
	    			GlovalVariable.skIAP_err_code = 0;
	    			GlovalVariable.skIAP_sub_err_code = 0;
	    			GlovalVariable.skIAP_result = 1;
	    				
	    			NetworkModule network = new NetworkModule(GlovalVariable.real_server_ip, GlovalVariable.real_port);
	    					
	    			network.execute("SKT_RESULT"); 
	    					
	    			// Types 0 to 5 log an analytics event and add fish; for example, type 2 adds
	    			// 650. Types 6 to 8 unlock a character through the store.
	    			if(GlovalVariable.moneyType == 0){
	    				FlurryAgent.logEvent("SK_Free_Fish100");
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 100);
					}
	    			else if(GlovalVariable.moneyType == 1){
	    				FlurryAgent.logEvent("SK_Free_Fish200");
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 200);
					}
	    			else if(GlovalVariable.moneyType == 2){
	    				FlurryAgent.logEvent("SK_Free_Fish650");
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 650);
					}
	    			else if(GlovalVariable.moneyType == 3){
	    				FlurryAgent.logEvent("SK_Free_Fish1250");
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 1250);
					}
	    			else if(GlovalVariable.moneyType == 4){
	    				FlurryAgent.logEvent("SK_Free_Fish3000");
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 3000);
					}
	    			else if(GlovalVariable.moneyType == 5){
	    				FlurryAgent.logEvent("SK_Free_Fish10000");
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 10000);
					}else if(GlovalVariable.moneyType == 6){
						GlovalVariable.g_store.buyCheckMom();
					}else if(GlovalVariable.moneyType == 7){
						GlovalVariable.g_store.buyCheckBear();
					}else if(GlovalVariable.moneyType == 8){
						GlovalVariable.g_store.buyCheckBlack();
					}
	    			TAG_SaveData.SaveData();
	    					
	    		    // Only fish purchases refresh the total display.
	    		    if(GlovalVariable.moneyType < 6) GlovalVariable.g_store.displayTotalFish();
	    		    		
					finish();

			}else if(msg.what == 200){
				
				// Message code 200 carries a String error text in msg.obj.
				String errMsg = (String)msg.obj;
				Toast.makeText(SKT_IAP.this, errMsg, Toast.LENGTH_SHORT).show();
				
				finish();
			}
    	}
    }; 
    
	private boolean requestPayment() {
		boolean result = false;
		
		final String requestStr = makeRequest();
		// Sends the raw request text as a basic message, which the handler discards.
		mUiHandler.obtainMessage(nDlgBasic, requestStr).sendToTarget();
		
		Bundle res = mPlugin.sendPaymentRequest(requestStr, new IapPlugin.RequestCallback() {
			@Override
			public void onResponse(IapResponse data) {
				// An empty response, like an unparsable one or onError, only produces a basic
				// message, so none of these paths closes the activity.
				if (data == null || data.getContentLength() <= 0) {
					mUiHandler.obtainMessage(nDlgBasic, "onResponse() response data is null")
						.sendToTarget();
					return;
				}
				Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());
				String strTmp = data.getContentToString();
				Logger.v("Response String : "+ strTmp);
				if (response == null) {
					mUiHandler.obtainMessage(nDlgBasic, "onResponse() invalid response data")
						.sendToTarget();
					return;
				}
				
				StringBuffer buf = new StringBuffer("onResponse() \n");
				buf.append("From:"+data.getContentToString()).append("\n");
				buf.append("To:"+response.toString());
				mUiHandler.obtainMessage(nDlgBasic, buf.toString()).sendToTarget();
				
				
				// Only result code "0000" counts as a successful payment; the parsed Response then
				// goes to the handler as message 101, the same value as nDlgPayment.
				if (!response.result.code.equals("0000")) {
					mUiHandler.obtainMessage(200, "Failed to request to purchase a item").sendToTarget();
					return;
				} else {
					mUiHandler.obtainMessage(101, response).sendToTarget();					
				}
			}
			@Override
			public void onError(String reqid, String errcode, String errmsg) {
				mUiHandler.obtainMessage(nDlgBasic, "onError() identifier:"+reqid+" code:"+errcode+" msg:"+errmsg)
					.sendToTarget();
			}
		});
		// The returned Bundle's "req.id" identifies the request, and the method returns true only
		// when that id is present and non-empty.
		if (res != null) {
			mRequestId = res.getString("req.id");
			result = (mRequestId != null && mRequestId.length() != 0);
		}
		
		return result;
	}
	
	private String makeRequest() {
		ParamsBuilder pb = new ParamsBuilder();

		// The app id is trimmed and upper-cased before it is sent.
		pb.put("appid", AppID.trim().toUpperCase());
		pb.put("product_id", PID[GlovalVariable.moneyType].trim());
		
		String tmp = PNAME[GlovalVariable.moneyType];
		if (!TextUtils.isEmpty(tmp)) {
			pb.put("product_name", tmp);
		} else {
			pb.put("product_name", "");
		}
		
		// The tid is the purchase type as decimal text, so it is never empty; for example,
		// moneyType 3 gives "3".
		tmp = GlovalVariable.moneyType+"";//원하는 tid 넣을경우
		if (!TextUtils.isEmpty(tmp)) {
			pb.put("tid", tmp);
		} else {
			pb.put("tid", "");
		}
		
		// bpinfo is always sent as an empty string, since both branches put the same value.
		tmp = "";
		if (!TextUtils.isEmpty(tmp)) {
			pb.put("bpinfo", tmp);
		} else {
			pb.put("bpinfo", tmp);
		}
		
		// build() joins the collected parameters into the single request string passed to
		// sendPaymentRequest.
		return pb.build();
	} 
  
	
	
}
