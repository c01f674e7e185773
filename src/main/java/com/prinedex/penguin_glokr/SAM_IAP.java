/*
 * Runs one purchase through the Plasma in-app billing library inside a blurred-background
 * activity. onCreate sends a purchase request for the product chosen by GlovalVariable.moneyType.
 * Plasma then reports back through the listener methods, and only onPurchaseItemFinished acts on
 * the result. On success it credits fish or unlocks a character through the shared store object,
 * saves, posts a ranking upload to another activity's handler and closes. On cancel or error it
 * clears the store's isBuying flag. The activity must only be started once moneyType and g_store
 * are set, because both are read without checks.
 */
package com.prinedex.penguin_glokr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;

public class SAM_IAP extends Activity implements PlasmaListener {
	Activity act;
	
	/**
	 * Indexed directly by GlovalVariable.moneyType, so only values 0 to 8 are valid; any other
	 * value throws ArrayIndexOutOfBoundsException in onCreate.
	 */
	String PID[] = {"0","000000063139","000000063137","000000063144","000000063142","000000063140","000000063138","000000063141","000000063143"};
	
	private static final String __ITEM_GROUP_ID = "YOUR_ITEM_GROUP_ID";
	private static final int __ITEM_LIST_REQUEST_COUNT = 15;
	private static final String __CR_LF = "\n";
	
	/**
	 * Post-incremented on each request, so the first purchase uses transaction id 0 and the field
	 * then holds 1.
	 */
	private int __transactionId = 0;
	private Plasma __plasma = null;
	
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

	  
	  __plasma = new Plasma(__ITEM_GROUP_ID, this);
      // Registered before the request is sent so that this activity receives the purchase result
      // callbacks.
      __plasma.setPlasmaListener(this);
	  __plasma.setDeveloperFlag(0);
      __plasma.requestPurchaseItem(__transactionId++, PID[GlovalVariable.moneyType]);
	  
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
	public void onPurchaseItemInitialized(int transactionId, 
          int statusCode,
          PurchaseTicket purchaseTicket){ }
	
    /**
     * Call back implementation of Plasma. The item information list is not used.
     */
    @Override
    public void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> itemInformationList) {
    }
    
    /**
     * Call back implementation of Plasma. The purchased item list is not used.
     */
    @Override
    public void onPurchasedItemInformationListReceived(int transactionId, 
            int statusCode,
            ArrayList<PurchasedItemInformation> purchasedItemInformationList) {
    }
    
    /**
     * Call back method implementation of Plasma.
     * This method will be called when you call Plasma.requestPurchaseItem method in Plasma.
     * @param transactionId
     *            Transaction id of __plasma.requestPurchaseItem.
     * @param statusCode
     *            Status code indicating if the transaction was successful or not.
     * @param purchasedItemInformation
     *            Information of an item that has been purchased.
     */
    @Override
    public void onPurchaseItemFinished(int transactionId, 
            int statusCode,
            PurchasedItemInformation purchasedItemInformation) {
        // Status 0 is success and 100 is a user cancel; every other code is handled as a failure.
        switch (statusCode) {
        case 0: // purchase succeeded
        	Log.d("IAP","구매성공");
        	
        	// Types 1 to 5 add a fixed fish count to the current total; for example, type 3 adds
        	// 750. Types 6 to 8 hand the unlock to the store instead.
        	if(GlovalVariable.moneyType == 1){					
				TAG_SaveData.setFish(TAG_SaveData.getFish() + 100);
			}
			else if(GlovalVariable.moneyType == 2){
				TAG_SaveData.setFish(TAG_SaveData.getFish() + 350);
			}
			else if(GlovalVariable.moneyType == 3){
				TAG_SaveData.setFish(TAG_SaveData.getFish() + 750);
			}
			else if(GlovalVariable.moneyType == 4){
				TAG_SaveData.setFish(TAG_SaveData.getFish() + 1500);
			}
			else if(GlovalVariable.moneyType == 5){
				TAG_SaveData.setFish(TAG_SaveData.getFish() + 10000);
			}else if(GlovalVariable.moneyType == 6){
				GlovalVariable.g_store.buyCheckMom();
			}else if(GlovalVariable.moneyType == 7){
				GlovalVariable.g_store.buyCheckBear();
			}else if(GlovalVariable.moneyType == 8){
				GlovalVariable.g_store.buyCheckBlack();
			}
			
			// Saved after the balance change and before the activity closes, so the credit is
			// persisted.
			TAG_SaveData.SaveData();
			
			// The upload is posted to the main activity's handler, so it starts on that handler's
			// thread rather than inside this billing callback.
			GlovalVariable.APactivity.m_handler.post(new Runnable(){ 
			      @Override
			      public void run() {
					RankingModule network = new RankingModule();
						
					network.execute("SAM");  
			      }
		    }); 
			
			// Only fish purchases change the displayed total, so character unlocks skip the
			// refresh.
			if(GlovalVariable.moneyType < 6) GlovalVariable.g_store.displayTotalFish();
			
			this.finish();
            
            break;
        case 100: // purchase canceled by the user
            GlovalVariable.g_store.isBuying = false;
            
            this.finish();
            
            break;
        default:
            // The activity stays open here and closes only when the error dialog is dismissed.
            showErrorDialog(statusCode, "Failed to purchase the item.");
            GlovalVariable.g_store.isBuying = false;
            break;
        }

    }
    
    
    private void showErrorDialog(final int errorCode, final String errorMessage) {
        // Appends the code in parentheses; for example, status 3 gives "Failed to purchase the
        // item. (3)".
        String errorMessageWithCode = String.format("%s (%d)", errorMessage, errorCode);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Error");
        alertDialogBuilder.setMessage(errorMessageWithCode);
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            	finish();
            }
        });
        // Any key event on the dialog closes the activity; returning false leaves the event
        // unconsumed.
        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            	finish();
                return false;
            }
        }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	finish();
            }
        }).create();

        // show() builds and displays a fresh dialog from the builder, and cancel, any key and OK
        // all end in finish().
        alertDialogBuilder.show();
    }
    
  
}
